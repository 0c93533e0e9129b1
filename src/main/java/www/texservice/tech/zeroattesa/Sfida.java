/*
 * Shows a generated number challenge as checkable chips, reads the screen aloud with
 * text-to-speech, and sends the chosen numbers to a remote function. onCreate builds one chip per
 * challenge number and wires the buttons. The send button collects the checked chips and passes
 * them with the original numbers and question to ChallengeRequest.inviaSfida. That method posts
 * them on a background thread, and its callback moves back to the UI thread to open the next
 * screen or report the error. The tts field is shared by onCreate's listeners, parla and
 * onDestroy, and initUI must run before titoloSfida or btnSfida is used.
 */
package www.texservice.tech.zeroattesa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sfida extends AppCompatActivity {
    /**
     * Created in onCreate; the Italian language is set only once the engine reports SUCCESS, and
     * onDestroy releases it.
     */
    private TextToSpeech tts;
    private TextView titoloSfida;
    private Button btnSfida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_sfida);
        // Ensures the default Firebase app exists before FirebaseAuth.getInstance is called in
        // inviaSfida.
        FirebaseApp.initializeApp(this);

        // Must come before the lines that use titoloSfida and btnSfida, which stay null until
        // initUI looks them up.
        initUI();
        // The init listener runs later, so by then the tts field is already assigned and
        // setLanguage can use it.
        tts = new TextToSpeech(this, stato -> {
            if (stato == TextToSpeech.SUCCESS) {
                Log.d("TTS", "TTS inizializzato");
                tts.setLanguage(Locale.ITALIAN);
            }
        });

        // May be null; it is read only in onSuccess to choose the next screen.
        String chiamata = getIntent().getStringExtra("chiamata");
        // numbers and domanda are captured by the listeners below, so the spoken text, the chips
        // and the request all use this same challenge.
        ChallengeGenerator.Challenge sfida=ChallengeGenerator.generateChallenge();
        List<Integer> numbers=sfida.numbers;
        String domanda=sfida.question;

        ChipGroup chipGroup = findViewById(R.id.chipGroup);

        // Pulisce eventuali chip vecchi
        chipGroup.removeAllViews();



        // Crea un chip selezionabile per ogni numero della sfida
        for (Integer number : numbers) {
            // The chip text is the number's decimal string and is parsed back with
            // Integer.parseInt on send, so it must stay a plain integer.
            Chip chip = new Chip(this);
            chip.setText(String.valueOf(number));
            chip.setCheckable(true);
            chip.setClickable(true);
            chip.setTextSize(38);
            chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // padding interno (8 dp)
            int paddingPx = (int) (8 * getResources().getDisplayMetrics().density);
            chip.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

            chipGroup.addView(chip);
        }

        titoloSfida.setText(domanda);
        titoloSfida.setGravity(Gravity.CENTER_HORIZONTAL);


        Button btnTornaInizio = findViewById(R.id.goback);
        Button btnLeggi = findViewById(R.id.btnLeggi);

        btnLeggi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_ADD places each phrase after anything already queued, so the five phrases
                // are read in this order.
                parla("Per continuare rispondi",TextToSpeech.QUEUE_ADD);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 2000);
                // List.toString appends the numbers in bracket form, e.g. the question followed by
                // "[3, 7, 12]".
                parla(domanda+sfida.numbers.toString(),TextToSpeech.QUEUE_ADD);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 2000);
                parla("Bottone Invia la tua risposta alla sfida. ",TextToSpeech.QUEUE_ADD);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 2000);
                parla("Bottone Torna inizio",TextToSpeech.QUEUE_ADD);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 2000);
                parla("Bottone Riproduci contenuto",TextToSpeech.QUEUE_ADD);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 2000);

    }
        });

        btnTornaInizio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops queued speech so this phrase plays at once, and the Login
                // screen opens 2000 ms later.
                parla("Hai cliccato torna inizio",TextToSpeech.QUEUE_FLUSH);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Intent intent = new Intent(Sfida.this, Login.class);
                    startActivity(intent);
                }, 2000);
            }
        });

        btnSfida.setOnClickListener(v -> {
            parla("Hai cliccato su sfida",TextToSpeech.QUEUE_FLUSH);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
            }, 2000);
            ChallengeGenerator.generateChallenge();
            // Filled in chip order, which is the order of the challenge numbers, not the order in
            // which the user tapped them; no checked chip gives an empty list.
            List<Integer> risposta = new ArrayList<>();


            // Scorri tutti i chip per controllare quelli selezionati
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                View view = chipGroup.getChildAt(i);
                // Only Chip children are read, so any other view in the group is skipped.
                if (view instanceof Chip) {
                    Chip chip = (Chip) view;
                    if (chip.isChecked()) {
                        // Se selezionato, lo aggiungiamo alla lista come intero
                        risposta.add(Integer.parseInt(chip.getText().toString()));
                    }
                }
            }

            // Invia la richiesta con la risposta dell’utente
            new ChallengeRequest().inviaSfida(risposta, numbers, domanda, new ChallengeCallback() {
                // Called from the executor thread, so starting an activity needs runOnUiThread.
                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        // A "chiamata" extra containing "creanuovoticket" leads to MainActivity;
                        // null or any other value leads to GestioneUfficio.
                        if (chiamata != null && chiamata.contains("creanuovoticket")) {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                        }else {
                            Intent i = new Intent(getApplicationContext(), GestioneUfficio.class);
                            startActivity(i);
                        }

                    });
                }

                @Override
                public void onFailure(String message) {
                    // onFailure can arrive on the caller's thread (no signed-in user) or on the
                    // executor thread; runOnUiThread covers both.
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Risposta errata: " + message, Toast.LENGTH_SHORT).show();
                        parla("Risposta errata: " + message, TextToSpeech.QUEUE_FLUSH);
                    });
                }
            });
        });

        // Pads the root view by the system bar insets, because EdgeToEdge lets content draw under
        // those bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    @Override
    protected void onDestroy() {
        // Stops current speech and frees the engine so the activity leaves no speech running after
        // it is destroyed.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Looks up the two views that onCreate's later code uses directly.
     */
    private void initUI() {
        titoloSfida = findViewById(R.id.titoloSfida);
        btnSfida = findViewById(R.id.btnSfida);

        // Centra orizzontalmente il TextView
        titoloSfida.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Speaks with no parameters and no utterance id; mode is QUEUE_ADD or QUEUE_FLUSH as chosen by
     * the caller.
     */
    private void parla(String testo,int mode) {
        tts.speak(testo, mode, null, null);
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the enclosing Sfida.
     */
    public class ChallengeRequest {

        /**
         * Returns at once; the result comes only through callback, either onSuccess or onFailure
         * with a message.
         */
        public void inviaSfida(List<Integer> selectedNumbers, List<Integer> numbers, String question, ChallengeCallback callback) {

            Log.d("risposta utente", selectedNumbers.toString());
            Log.d("numeri sfida", numbers.toString());

            // Prendo l'utente attualmente autenticato
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // Without a signed-in user, the failure is reported on the calling thread and no
            // request is made.
            if (user == null) {
                // Se non c'è nessun utente loggato, mostro un messaggio d'errore e interrompo
                Log.e("Sfida", "Utente non autenticato");
                callback.onFailure("Utente non autenticato");
                return;
            }

            // Estraggo l'UID dell'utente (identificativo univoco su Firebase)
            String uid = user.getUid();

            // Creo un thread in background per non bloccare la UI durante la chiamata HTTP
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The single-thread executor runs only this task; shutdown below lets it finish and
            // then ends the thread.
            executor.execute(() -> {
                try {
                    // URL della funzione che gestisce la verifica della sfida e il ticket
                    URL url = new URL(Costants.FUNCTION_URL);

                    // Apro una connessione HTTP/HTTPS verso l'URL
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // Metodo HTTP POST
                    conn.setRequestMethod("POST");

                    // Header per indicare che stiamo inviando JSON
                    conn.setRequestProperty("Content-Type", "application/json");

                    // Abilito la scrittura dell'output perché invieremo dati nel body
                    conn.setDoOutput(true);

                    // Creo il corpo JSON della richiesta
                    JSONObject bodyObject = new JSONObject();
                    // Produces a body such as
                    // {"uid":"…","domanda":"…","risposte":[3,7],"numeri":[3,7,12]}.
                    bodyObject.put("uid", uid); // Aggiungo l'UID dell'utente
                    bodyObject.put("domanda", question); // Domanda della sfida
                    bodyObject.put("risposte", new JSONArray(selectedNumbers)); // Risposte inserite dall'utente
                    bodyObject.put("numeri", new JSONArray(numbers)); // Numeri originali della sfida

                    // Scrivo il JSON nel corpo della richiesta
                    OutputStream os = conn.getOutputStream();
                    // Encoded as UTF-8 to match the JSON content type sent above.
                    os.write(bodyObject.toString().getBytes(StandardCharsets.UTF_8));
                    os.close();

                    // Prendo il codice di risposta HTTP
                    int responseCode = conn.getResponseCode();
                    // Only exactly 200 counts as correct; any other code, such as 201 or 400, is
                    // reported as a wrong sequence.
                    if (responseCode == 200) {
                        // Se 200 OK → la risposta alla sfida era corretta
                        callback.onSuccess();
                    } else {
                        // Altrimenti la sequenza numeri era errata
                        callback.onFailure("Sequenza numeri errata");
                    }

                    // Chiudo la connessione
                    conn.disconnect();
                } catch (Exception e) {
                    // Gestione errori di rete e parsing
                    Log.e("Sfida", "Errore invio richiesta", e);
                    // Any exception lands here, including a malformed URL or JSON error; a null
                    // exception message appears as "null" in the text.
                    callback.onFailure("Errore invio richiesta: " + e.getMessage());
                }
            });
            // Il thread termina quando la richiesta è completata
            executor.shutdown();
        }
    }
}
