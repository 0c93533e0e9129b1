package www.texservice.tech.zeroattesa;

/**
 * Interfaccia per i callback relativi alla verifica della risposta della sfida.
 */
public interface ChallengeCallback {
    /**
     * Chiamato quando l'operazione è avvenuta con successo.
     */
    void onSuccess();

    /**
     * Chiamato in caso di errore.
     *
     * @param errorMessage Descrizione dell'errore.
     */
    void onFailure(String errorMessage);
}
