/*
 * Holds one booking's date, time, office id, user id and clicked flag, set through the constructor
 * and read back through getters.
 */
package www.texservice.tech.zeroattesa;

public class Prenotazione {
    private Boolean cliccato;
    private String data;
    private String orario;
    private String ufficioid;
    private String utenteid;

    public Prenotazione() {}

    public Prenotazione(String data, String orario, String ufficioid, String utenteid, Boolean cliccato) {
        this.cliccato = cliccato;
        this.data = data;
        this.orario = orario;
        this.ufficioid = ufficioid;
        this.utenteid = utenteid;
    }

    public boolean getCliccato() {
        // A null flag, such as the one left by the no-argument constructor, reads as false.
        return cliccato != null && cliccato;
    }

    public String getData() {
        return data;
    }

    public String getOrario() {
        return orario;
    }

    public String getUfficioid() {
        return ufficioid;
    }

    public String getUtenteid() {
        return utenteid;
    }

}
