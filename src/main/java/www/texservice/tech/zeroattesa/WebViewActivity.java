/*
 * Shows a web page in a WebView and can read its text aloud with text-to-speech. A non-empty
 * LOGO_URL extra wins over EXTRA_URL, and a default page is used when neither is given. btnLeggi
 * downloads the same address again with Jsoup on a new thread and flattens headings, paragraphs
 * and list items, then links, then image alt texts into lines. parlaTestoNaturale then queues
 * those lines in chunks of at most 3000 characters. GoBack speaks a message and opens Login after
 * three seconds.
 */
package www.texservice.tech.zeroattesa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "extra_url"; // per ricevere l'URL da aprire
    public static final String LOGO_URL = "logo_url"; // URL alternativo, ha la precedenza se non vuoto
    private String LogoUrl;

    private TextToSpeech tts;
    private WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);

        // Recupera l'URL
        url = getIntent().getStringExtra(EXTRA_URL);
        LogoUrl = getIntent().getStringExtra(LOGO_URL);
        // With EXTRA_URL "a" and LOGO_URL "b" the page is "b"; with LOGO_URL "" it stays "a".
        if (url == null && LogoUrl == null) {
            // Se viene aperta direttamente, apri Google
            url = "https://www.google.com";
        }

        if (LogoUrl!=null) {
            if (!LogoUrl.isEmpty())
                url = LogoUrl;
        }


        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // setLanguage reports missing or unsupported Italian data through its return
                    // value, which is only logged here.
                    int result = tts.setLanguage(Locale.ITALIAN);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Lingua non supportata");
                    } else {
                        Log.d("TTS", "TextToSpeech pronto");
                    }
                } else {
                    Log.e("TTS", "Errore nell'inizializzazione");
                }
            }
        });

        // Trova il WebView
        webView = findViewById(R.id.webView);

        // Impostazioni del WebView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Carica l'URL
        webView.setWebViewClient(new WebViewClient()); // evita che si apri il browser esterno
        webView.loadUrl(url);
    }

    public void GoBack(View v){
        parla("Hai cliccato torna indietro",TextToSpeech.QUEUE_FLUSH);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Cuts off any speech still playing before switching to Login.
            if (tts != null) tts.stop();
            startActivity(new Intent(this, Login.class));
        }, 3000);
    }

    public void btnLeggi(View v) {
        parla("Hai cliccato su riproduci contenuto ",TextToSpeech.QUEUE_FLUSH);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
        }, 2000);
        // Reads the url field, not the WebView's current page, so after the user follows links it
        // still reads the first page.
        fetchAndReadHtml(url, htmlProcessed -> {
            Log.d("DEBUG_TTS", "Lunghezza testo: " + htmlProcessed.length());
            Log.d("DEBUG_TTS", "Contenuto: " + htmlProcessed);
            runOnUiThread(() -> parlaTestoNaturale(htmlProcessed));
        });
    }




    interface OnHtmlProcessed {
        void onProcessed(String text);
    }

    /**
     * Starts a new thread on each call and delivers the text on the UI thread; only IOException is
     * caught, and then an error sentence is delivered.
     */
    private void fetchAndReadHtml(String urlString, OnHtmlProcessed callback) {
        new Thread(() -> {
            try {
                Log.d("DEBUG_TTS", "Connessione a: " + urlString);
                // Gives up after 15 seconds; the browser-like user agent is sent with the request.
                Document doc = Jsoup.connect(urlString)
                        .userAgent("Mozilla/5.0 (Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome Safari")
                        .timeout(15000)
                        .get();

                String fullHtml = doc.outerHtml();

                // Returns "" when the body tag has attributes, e.g. <body class="x">, because only
                // the literal "<body>" is matched.
                String bodyContent = extractBodyContent(fullHtml);

                // Ogni lettura ha il suo documento; l'indirizzo della pagina risolve i link relativi
                Document bodyDoc;
                // With no body content found, the whole page is parsed again instead.
                if (bodyContent == null || bodyContent.isEmpty()) {
                    // Passing the page location as base URI lets abs:href turn relative links like
                    // "/info" into full addresses.
                    bodyDoc = Jsoup.parse(fullHtml, doc.location());
                } else {
                    bodyDoc = Jsoup.parse(bodyContent, doc.location());
                }

                // Removed so script and style code are not read aloud.
                bodyDoc.select("script, style, noscript").remove();

                List<String> textElements = new ArrayList<>();
                // Matches come in document order, and el.text includes descendants, so a p inside
                // an li is read twice.
                Elements textNodes = bodyDoc.select("h1, h2, h3, h4, h5, h6, p, li");
                for (Element el : textNodes) {
                    String text = el.text().trim();
                    if (!text.isEmpty()) {
                        if (el.tagName().equals("li")) {
                            textElements.add("• " + text);
                        } else {
                            textElements.add(text);
                        }
                    }
                }

                // Links are added after all text, not at their place in the page, and a link is
                // skipped if it has no text or cannot be resolved.
                Elements links = bodyDoc.select("a[href]");
                for (Element a : links) {
                    String linkText = a.text().trim();
                    String abs = a.attr("abs:href");
                    if (!linkText.isEmpty() && !abs.isEmpty()) textElements.add("Link: " + linkText + " (" + abs + ")");
                }

                Elements images = bodyDoc.select("img[alt]");
                for (Element img : images) {
                    String alt = img.attr("alt").trim();
                    if (!alt.isEmpty()) textElements.add("Immagine: " + alt);
                }

                // LOG DI DEBUG
                Log.d("DEBUG_TTS", "Numero righe estratte: " + textElements.size());
                Log.d("DEBUG_TTS", "Contenuto: " + textElements);

                // One element per line; an empty list gives an empty string and nothing is spoken.
                String readText = TextUtils.join("\n", textElements);
                runOnUiThread(() -> callback.onProcessed(readText));

            } catch (IOException e) {
                Log.e("HTML_READER", "Errore nel download della pagina", e);
                runOnUiThread(() -> callback.onProcessed("Errore durante la lettura dell'HTML."));
            }
        }).start();
    }

    /**
     * Searches a lower-cased copy so "<BODY>" also matches; a missing closing tag extends to the
     * end, and null or no opening tag gives "".
     */
    private String extractBodyContent(String htmlText) {
        if (htmlText == null) return "";
        String lowerCaseHtml = htmlText.toLowerCase();
        String startTag = "<body>";
        String endTag = "</body>";

        int startIndex = lowerCaseHtml.indexOf(startTag);
        if (startIndex == -1) return "";
        startIndex += startTag.length();

        int endIndex = lowerCaseHtml.indexOf(endTag, startIndex);
        if (endIndex == -1) endIndex = htmlText.length();

        return htmlText.substring(startIndex, endIndex).trim();
    }

    /**
     * Splits at the last '.' or ',' before the limit: for 7000 characters with a period at 2950,
     * the first chunk ends at 2951 and the next starts there. With no break after start, the cut
     * falls exactly at 3000.
     */
    private void parlaTestoNaturale(String testo) {
        // Divido il testo in chunk basati su frasi complete
        int start = 0;
        final int MAX_CHUNK = 3000; // lunghezza massima per chunk

        while (start < testo.length()) {
            int end = Math.min(start + MAX_CHUNK, testo.length());

            // Evita di interrompere una frase a metà
            if (end < testo.length()) {
                int lastPeriod = testo.lastIndexOf('.', end);
                int lastComma = testo.lastIndexOf(',', end);
                int breakIndex = Math.max(lastPeriod, lastComma);
                // The breakIndex > start check keeps each chunk non-empty, so the loop always
                // advances.
                if (breakIndex > start) end = breakIndex + 1;
            }

            String chunk = testo.substring(start, end).trim();
            if (!chunk.isEmpty()) {
                // QUEUE_ADD keeps chunks in order after the "riproduci contenuto" phrase; the
                // start offset makes each utterance id unique.
                tts.speak(chunk, TextToSpeech.QUEUE_ADD, null, "chunk_" + start);
            }
            start = end;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops speech and frees the engine with the activity.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Same helper as in Sfida: no parameters or utterance id, queue mode chosen by the caller.
     */
    private void parla(String testo,int mode) {
        tts.speak(testo, mode , null, null);
    }
}
