// Stand-in for the Cloud Function verificaSfidaETicket, which can't be reached from here: a small
// HTTP server on the JDK's com.sun.net.httpserver. It reads the JSON that Sfida posts (uid,
// domanda, risposte, numeri) and answers 200 when uid is not empty and risposte are exactly the
// odd digits and the zeros of numeri in the order shown, repeats included; 400 otherwise.
package functions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class VerificaSfidaETicket {

    private VerificaSfidaETicket() {
    }

    /** Starts the server on this machine's port, serving every path. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", VerificaSfidaETicket::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        try (InputStream body = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            List<Integer> expected = new ArrayList<>();
            JSONArray numeri = request.getJSONArray("numeri");
            for (int i = 0; i < numeri.length(); i++) {
                int n = numeri.getInt(i);
                if (n == 0 || n % 2 != 0) {
                    expected.add(n);
                }
            }
            List<Integer> risposte = new ArrayList<>();
            JSONArray answers = request.getJSONArray("risposte");
            for (int i = 0; i < answers.length(); i++) {
                risposte.add(answers.getInt(i));
            }
            if (!request.optString("uid").isEmpty() && risposte.equals(expected)) {
                status = 200;
            }
        } catch (JSONException malformed) {
            // answered with 400
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
