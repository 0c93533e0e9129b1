/*
 * Serves one fixed page from a local HttpServer on a free port and tests WebViewActivity's
 * read-aloud button on it. The reading must give the page's text, list items with a bullet, links
 * resolved to absolute URLs and the image's alt text, without the script's content. A page that
 * cannot be fetched must make the button speak an error. Another test checks that Login opens
 * WebViewActivity with the help and logo URLs taken from configurazione_generale.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class WebViewActivityTest extends Harness {

    private static HttpServer site;
    private static String base;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port. The base URL is then built from the port
        // actually bound.
        site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + site.getAddress().getPort();
        // The page mixes a script, an absolute link, a link relative to the page's URL and an
        // image with alt text, so each reading rule is exercised.
        byte[] page = ("<html><head><script>var x;</script></head><body><h1>Aiuto</h1><p>Prenota un ticket.</p>"
                + "<ul><li>Scegli l'ufficio</li></ul><a href='" + base + "/orari'>Orari</a><a href='contatti'>Contatti</a>"
                + "<img src='logo.png' alt='Logo del comune'></body></html>").getBytes(StandardCharsets.UTF_8);
        // Every path gets the same page, so /aiuto, /orari and any other path all answer with it.
        site.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
    }

    @AfterClass
    public static void stop() {
        site.stop(0);
    }

    /** Presses the page's read button and returns what it speaks of the page. */
    private static String readAloud(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("extra_url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The button row is found by position: it is the second child of the WebView's parent, and
        // its second child is the read button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) page.findViewById(R.id.webView).getParent()).getChildAt(1);
        buttons.getChildAt(1).performClick();
        // The page is fetched in the background, so this waits until more than one thing has been
        // spoken and returns the latest.
        waitFor(() -> spoken(page).size() > 1);
        List<String> speech = spoken(page);
        return speech.get(speech.size() - 1);
    }

    @Test
    public void helpAndLogoOpenTheConfiguredPages() throws Exception {
        data("{configurazione_generale:{maxticket:3,url:'" + base + "/aiuto',logourl:'" + base + "/logo',mes1:'',mes2:''}}");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idle();
        login.findViewById(R.id.iconHelpOnLine).performClick();
        // Each page opens only after a delay, so the clock is moved on a second before the started
        // intent is checked.
        later(1000);
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(base + "/aiuto", help.getStringExtra(WebViewActivity.EXTRA_URL));
        login.findViewById(R.id.Logo).performClick();
        later(1000);
        assertEquals(base + "/logo", shadowOf(login).getNextStartedActivity().getStringExtra(WebViewActivity.LOGO_URL));
    }

    @Test
    public void readingAPageSpeaksItsTextLinksAndImages() throws Exception {
        // The relative href 'contatti' comes out as base + "/contatti", and "var x;" from the
        // script is not read.
        assertEquals("Aiuto\nPrenota un ticket.\n• Scegli l'ufficio\nLink: Orari (" + base + "/orari)\n"
                + "Link: Contatti (" + base + "/contatti)\nImmagine: Logo del comune", readAloud(base + "/aiuto"));
    }

    @Test
    public void aPageThatCannotBeFetchedSpeaksTheError() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once gives a port where nothing listens, so the
        // fetch fails.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        assertEquals("Errore durante la lettura dell'HTML.", readAloud("http://localhost:" + closed + "/"));
    }
}
