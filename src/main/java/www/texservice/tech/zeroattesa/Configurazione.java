/*
 * Holds a set of configuration values (dates, durations, limits, message texts and URLs) as a
 * plain mutable data object, with one getter and one setter per field and no other logic. Nothing
 * is validated, parsed or converted on the way in or out.
 */
package www.texservice.tech.zeroattesa;

public class Configurazione {

    /**
     * Kept as raw text; nothing here checks its format or turns it into a date.
     */
    private String data_inizio_slot;
    private int durata_generazione_giorni;
    private long grace_time_sec;
    private String logourl;
    private int maxticket;
    private String mes1;
    private String mes2;
    private String stato_funzione;
    private String url;

    /**
     * Leaves every field at its Java default until the setters fill them: the six String fields
     * null, durata_generazione_giorni and maxticket 0, grace_time_sec 0L.
     */
    public Configurazione() {}

    /**
     * Parameters follow the field declaration order and are stored exactly as given, so nulls and
     * negative numbers are kept.
     */
    public Configurazione(String data_inizio_slot, int durata_generazione_giorni, long grace_time_sec, String logourl, int maxticket, String mes1, String mes2, String stato_funzione, String url) {
        this.data_inizio_slot = data_inizio_slot;
        this.durata_generazione_giorni = durata_generazione_giorni;
        this.grace_time_sec = grace_time_sec;
        this.logourl = logourl;
        this.maxticket = maxticket;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.stato_funzione = stato_funzione;
        this.url = url;
    }

    public String getData_inizio_slot() {
        return data_inizio_slot;
    }

    public void setData_inizio_slot(String data_inizio_slot) {
        this.data_inizio_slot = data_inizio_slot;
    }

    public int getDurata_generazione_giorni() {
        return durata_generazione_giorni;
    }

    public void setDurata_generazione_giorni(int durata_generazione_giorni) {
        this.durata_generazione_giorni = durata_generazione_giorni;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public int getMaxticket() {
        return maxticket;
    }

    public void setMaxticket(int maxticket) {
        this.maxticket = maxticket;
    }

    public String getStato_funzione() {
        return stato_funzione;
    }

    public void setStato_funzione(String stato_funzione) {
        this.stato_funzione = stato_funzione;
    }

    /**
     * Returns the stored value unchanged, which is 0 after the no-argument constructor until
     * setGrace_time_sec is called.
     */
    public long getGrace_time_sec() {
        return grace_time_sec;
    }

    public void setGrace_time_sec(long grace_time_sec) {
        this.grace_time_sec = grace_time_sec;
    }

    public String getMes1() {
        return mes1;
    }

    public void setMes1(String mes1) {
        this.mes1 = mes1;
    }

    public String getMes2() {
        return mes2;
    }

    public void setMes2(String mes2) {
        this.mes2 = mes2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
