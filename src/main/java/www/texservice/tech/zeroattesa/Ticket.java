/*
 * Plain holder for one ticket's number, day, time and office, all as strings. getTicket turns them
 * into readable multi-line text, while getTicketNum returns the raw number.
 */
package www.texservice.tech.zeroattesa;

public class Ticket {

    private String ticket;
    private String giorno;
    private String orario;
    private String ufficio;

    public Ticket(String ticket, String giorno, String orario, String ufficio) {
        this.ticket = ticket;
        this.giorno = giorno;
        this.orario = orario;
        this.ufficio = ufficio;
    }

    /**
     * A ticket whose text contains "NESSUN TICKET" yields only that marker between newlines; any
     * other yields four lines, e.g. "Ticket A12\ndel …\nalle ore …\npresso …". A null ticket
     * throws on contains.
     */
    public String getTicket() {
        // Restituisce una stringa leggibile contenente i dettagli del ticket
        if (!ticket.contains("NESSUN TICKET")) {
            return "Ticket "+ticket +
                    "\ndel "+ giorno +
                    "\nalle ore "+ orario +
                    "\npresso "+ ufficio;
        }else
        {
            return "\nNESSUN TICKET\n";
        }
    }

    /**
     * Unlike getTicket, no formatting, so callers can compare or send the raw value.
     */
    public String getTicketNum() {
        // Restituisce il solo numero del ticket
        return ticket;
    }
    // --- Getter ---

    public String getGiorno() {
        return giorno;
    }

    public String getOrario() {
        return orario;
    }

    public String getUfficio() {
        return ufficio;
    }

    // --- Setter ---


    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    public void setGiorno(String giorno) {
        this.giorno = giorno;
    }

    public void setOrario(String orario) {
        this.orario = orario;
    }

    public void setUfficio(String ufficio) {
        this.ufficio = ufficio;
    }
}
