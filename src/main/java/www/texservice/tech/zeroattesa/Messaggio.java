package www.texservice.tech.zeroattesa;

/**
 * One row of a list shown by MessaggioAdapter: the key it stands for (a booking key, or empty),
 * the text shown, and whether the row is marked as called.
 */
public class Messaggio {

    private final String id;
    private final String messaggio;
    private boolean cliccato;

    public Messaggio(String id, String messaggio, boolean cliccato) {
        this.id = id;
        this.messaggio = messaggio;
        this.cliccato = cliccato;
    }

    public String getId() {
        return id;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public boolean getCliccato() {
        return cliccato;
    }

    public void setCliccato(boolean cliccato) {
        this.cliccato = cliccato;
    }
}
