package www.texservice.tech.zeroattesa;

public class Costants {

    public final static String DATABASE = "https://rtdb.example/";

    // URL della Cloud Function; the system property zeroattesa.function.url points it elsewhere
     public static final String FUNCTION_URL = System.getProperty("zeroattesa.function.url", "https://functions.example/verificaSfidaETicket");

    /**
     * Not final, so any code can reassign it at runtime; 3600 s is one hour.
     */
    public static long GRACE_TIME = 3600; // in secondi, 1 ora

}
