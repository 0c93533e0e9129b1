/*
 * Shows today's tickets from the local SQLite store in a list where a swipe deletes one, and
 * speaks every tap aloud through text-to-speech. It signs in to Firebase anonymously; once that
 * succeeds, it asks for notification permission and attaches live listeners to two Realtime
 * Database nodes. Those listeners set the ticket limit, the help and logo addresses, the
 * closed-office messages and whether the create button shows. A swipe deletes in Firebase first
 * and touches the local row only on success. Fields such as maxTicket, mes1, mes2, conta, token
 * and ticketList are shared between onCreate, the swipe handler and both listeners.
 */
package www.texservice.tech.zeroattesa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entry screen whose state is filled in asynchronously: by the sign-in callback, by the token
 * request and by the two database listeners, each of which runs again on every remote change.
 */
public class Login extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView titleTextView;
    private Button createTicketButton, viewJobQueue;
    private TextView  textMessaggio;
    private TicketAdapter ticketAdapter;
    /**
     * Backs the adapter. The swipe handler clears and refills this same list in place and then
     * notifies the adapter, rather than assigning a new list.
     */
    private List<Ticket> ticketList;
    /**
     * Reassigned by both configuration methods, so it ends up pointing at whichever node was
     * attached last.
     */
    private DatabaseReference myRef;
    // Listener attivi sulle due configurazioni, staccati in onDestroy.
    private ValueEventListener ascoltatoreUffici, ascoltatoreGenerale;
    /**
     * Number of offices with aperto set to false in the latest office snapshot. It is reset on
     * each snapshot and also read by the swipe handler.
     */
    private Integer conta = 0;
    /**
     * Stays 0 until the general configuration arrives, so titles built before then read "di 0".
     */
    private int maxTicket;
    /**
     * mes1 and mes2 are message templates from the general configuration, filled by replacing %s0%
     * and %s1%. ElencoUffici is the comma-joined office list sent to the job queue screen.
     */
    private String mes1 = "", mes2 = "", msgBottoni = "", ElencoUffici = "";
    private String messaggioFinale = "";
    List<Messaggio> itemList = new ArrayList<>();
    private DBHelper dbHelper;
    private int ContaElementi;
    /**
     * token stays empty until an FCM request succeeds. ticketNum, data, orario, ufficio and
     * full_ticket are set by the swipe handler just before CancellazioneMultipla reads them.
     */
    private String token = "", URL, LOGOURL, data, orario,  full_ticket, ticketNum, ufficio;

    // --- TEXT TO SPEECH ---
    private TextToSpeech tts;

    /**
     * Request codes that onRequestPermissionsResult uses to tell the two permission flows apart.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 100;


    // Codice per il permesso di accesso al calendario
    private static final int REQUEST_CALENDAR_PERMISSION = 101;

    /**
     * Reports whether the multi-path Firebase update in CancellazioneMultipla succeeded. The
     * callback runs from the task listener.
     */
    public interface FirebaseEsitoCallback {
        void onComplete(boolean successo);
    }


    /**
     * On Android 13 and later, fetches the token again when the user comes back with notifications
     * now enabled but no token held yet, for example after the settings screen opened by
     * controllaPermessoNotifiche.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean remoteNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

            if (remoteNotificationsEnabled && (token == null || token.trim().isEmpty())) {
                Log.d("Notifiche", "Rientrato: notifiche ora abilitate, richiedo token.");
                ottieniTokenFCM();
            } else if (!remoteNotificationsEnabled) {
                Log.d("Notifiche", "Rientrato: notifiche ancora disabilitate");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        // The login extra is only logged; nothing else on this screen depends on it.
        if (intent != null && intent.hasExtra("login")) {
            String loginValue = intent.getStringExtra("login");
            Log.d("DEBUG", "Ricevuto: " + loginValue);
        }

        recyclerView = findViewById(R.id.ticketRecyclerView);
        createTicketButton = findViewById(R.id.createTicketButton);
        viewJobQueue = findViewById(R.id.viewJobQueue);

        // The create button starts hidden. Only the configuration listeners and the swipe handler
        // make it visible.
        createTicketButton.setVisibility(View.GONE);
        viewJobQueue.setVisibility(View.VISIBLE);

        textMessaggio = findViewById(R.id.tvmessaggio);
        textMessaggio.setVisibility(View.GONE);

        ImageView iconHelpOnLine = findViewById(R.id.iconHelpOnLine);
        ImageView iconLogo = findViewById(R.id.Logo);
        ImageButton gestioneUffici = findViewById(R.id.iconSettings);


        //-------------------------------------------

        FirebaseApp.initializeApp(this); // Inizializza Firebase (puoi chiamarlo una sola volta nel progetto)

        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        // Permissions and both database listeners are started only after anonymous sign-in
        // succeeds. A failed task is only logged and shows nothing on screen.
        mAuth.signInAnonymously()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser user = mAuth.getCurrentUser();
                        if (user != null) {
                            Log.d("FIREBASE", "Accesso anonimo completato. UID: " + user.getUid());

                            gestisciPermessiENotifiche();
                            accediConfigurazioneGenerale();
                            accediConfigurazioneUffici();
                        } else {
                            Log.d("FIREBASE", "Accesso anonimo fallito");
                            Toast.makeText(getApplicationContext(), "Accesso anonimo fallito", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e("FIREBASE", "Errore nell'accesso anonimo", task.getException());
                    }
                });
        //----------------------------------------------------------------------------------------------------

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            // Pads the root view by the system bar insets so that content drawn edge to edge is
            // not hidden under the bars.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // --- TTS INIT ---
        tts = new TextToSpeech(this, status -> {
            // The language is set only when the engine reports SUCCESS; otherwise parla calls
            // produce no speech.
            if (status == TextToSpeech.SUCCESS) {
                Log.d("TTS", "TTS inizializzato");
                tts.setLanguage(Locale.ITALIAN);
            }
        });

        // DA SQlite
        String MyGiorno = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dbHelper = new DBHelper(this);
        // Loads today's tickets, using today's date in year-month-day form as the key for the
        // query.
        ticketList = dbHelper.getAllTickets(MyGiorno);

        StringBuilder sb = new StringBuilder();
        // Joins the trimmed office of each ticket with commas: offices " A" and "B " give "A,B",
        // and an empty list gives an empty string.
        for (int i = 0; i < ticketList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(ticketList.get(i).getUfficio().trim());
        }

        ElencoUffici = sb.toString();

        Log.d("DEBUG", "ElencoUffici: " + ElencoUffici);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketAdapter = new TicketAdapter(ticketList, new TicketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Ticket ticket, int position) {
                // Re-reads today's tickets from SQLite instead of using the adapter's list, so the
                // check for the "NESSUN TICKET" placeholder reflects the stored data.
                List<Ticket> ticketListTemp = dbHelper.getAllTickets(MyGiorno);
                Ticket primoTicket = ticketListTemp.get(0);
                Log.d("DEBUG", "Ticket: " + primoTicket.getTicket().trim());
                if (!ticketListTemp.isEmpty() && "NESSUN TICKET".equals(primoTicket.getTicket().trim())) {
                    // Il primo elemento contiene esattamente "NESSUN TICKET"
                    parla("NESSUN TICKET", TextToSpeech.QUEUE_FLUSH);  // Chiamata a parla se il ticket è "NESSUN TICKET"
                    // The placeholder row is only faded out of the view. Nothing is deleted from
                    // SQLite or Firebase.
                    ticketAdapter.fadeOutAndRemove(itemView, position);  // Rimuove il ticket dopo un breve intervallo
                } else {
                    // Non è il ticket "NESSUN TICKET"
                    parla("Hai cliccato sul ticket numero " + ticket.getTicketNum() + " del " + ticket.getGiorno() + " alle ore " + ticket.getOrario() + " presso l'ufficio " + ticket.getUfficio() + " Per cancellare questo ticket trascina il ticket a sinistra", TextToSpeech.QUEUE_FLUSH);
                }
            }
        });

        recyclerView.setAdapter(ticketAdapter);

        // Swiping left or right both delete, and dragging is disabled because onMove always
        // returns false.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row stays displaced until the adapter is notified and redraws it.
                int position = viewHolder.getAdapterPosition();
                // The adapter position indexes ticketList directly, so the two must stay in the
                // same order.
                Ticket ticket = ticketList.get(position);
                ticketNum = ticket.getTicketNum();
                data = ticket.getGiorno();
                orario = ticket.getOrario();
                ufficio = ticket.getUfficio();
                // Looks up the full booking key that CancellazioneMultipla uses as the path under
                // prenotazioni.
                full_ticket = dbHelper.getFullTicket(ticketNum);
                Log.d("DEBUG", "TicketNum: " + ticketNum);
                Log.d("DEBUG", "Full ticket: " + full_ticket);

                // Firebase is updated first; the local row is deleted and the list reloaded only
                // in the success callback.
                CancellazioneMultipla(successo -> {
                    if (successo) {
                        // Deletes the local row by ticket number; the list is then rebuilt from
                        // SQLite, not edited by position.
                        dbHelper.deleteReservationTime(ticket.getTicketNum());
                        // Cancellazione riuscita su Firebase
                        ticketList.clear();
                        String MyGiorno = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        ticketList.addAll(dbHelper.getAllTickets(MyGiorno));

                        Log.d("DEBUG", "Ticket : " + ticket.getTicket());
                        // Contiamo i record
                        ContaElementi = dbHelper.countTickets(MyGiorno);

                        titleTextView = findViewById(R.id.titleTextView);

                        // With 2 tickets left and maxTicket 3, the title reads "ECCO I TUOI (2 di
                        // 3) TICKET".
                        String titolo = "ECCO I TUOI " + "(" + ContaElementi + " di " + maxTicket + ") TICKET";
                        titleTextView.setText(titolo);

                        if (conta > 0) {
                            createTicketButton.setVisibility(View.GONE);
                        }

                        // This check runs after the closed-office check, so a count below
                        // maxTicket shows the button even when conta is above 0.
                        if (ContaElementi < maxTicket) {
                            // Se è minore, mostra il bottone
                            if (createTicketButton.getVisibility() == View.GONE) {
                                // Il bottone era nascosto e ora deve essere mostrato
                                createTicketButton.setVisibility(View.VISIBLE);
                            }
                        }
                        parla("Hai cancellato il ticket numero " + ticket.getTicketNum(), TextToSpeech.QUEUE_FLUSH);
                        // The list was reloaded from SQLite: it may hold the placeholder row, and
                        // another swipe may have moved the rows, so it is redrawn whole.
                        ticketAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), "Cancellazione FALLITA", Toast.LENGTH_SHORT).show();
                        // Redraws the swiped row so it slides back into place, since nothing was
                        // deleted.
                        ticketAdapter.notifyItemChanged(position); // Ripristina visualmente
                    }
                });
            }

        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // PULSANTE GESTIONE UFFICI
        gestioneUffici.setOnClickListener(v -> {
            parla("Hai cliccato su gestione uffici (per responsabile di ufficio)", TextToSpeech.QUEUE_FLUSH);
            // Each navigation button waits 1000 ms before starting the next activity so the spoken
            // confirmation can begin first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intentAstrazione = new Intent(Login.this, Sfida.class);
                intentAstrazione.putExtra("chiamata", "gestione_uffici");
                startActivity(intentAstrazione);
            }, 1000);
        });

        // HELP ON LINE
        iconHelpOnLine.setOnClickListener(v -> {
            parla("Hai cliccato su punto interrogativo", TextToSpeech.QUEUE_FLUSH);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intentHelp = new Intent(Login.this, WebViewActivity.class);
                // URL is null until the general configuration listener has filled it.
                intentHelp.putExtra(WebViewActivity.EXTRA_URL, URL);
                Login.this.startActivity(intentHelp);
            }, 1000);
        });

        // LOGO
        iconLogo.setOnClickListener(v -> {
            parla("Hai cliccato sull'immagine del logo", TextToSpeech.QUEUE_FLUSH);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intentlogo = new Intent(Login.this, WebViewActivity.class);
                intentlogo.putExtra(WebViewActivity.LOGO_URL, LOGOURL);
                startActivity(intentlogo);
            }, 1000);
        });

        Button btnLeggi = findViewById(R.id.btnLeggi);

        titleTextView = findViewById(R.id.titleTextView);



        // Reads the visible rows aloud, followed by the button descriptions (msgBottoni gets the
        // create button line once the configuration allows new tickets) and then the current
        // closed-office message.
        btnLeggi.setOnClickListener(v -> LettorePaginaHelper.leggiElementiVisibiliRecyclerView(recyclerView, titleTextView, R.id.txtMessaggio, msgBottoni + "\nBottone vedi coda lavori\nBottone Riproduci il contenuto.In alto a sinistra consultazione help on line\nIn alto a destra configurazione applicativo solo per i responsabili del servizio", "Attenzione :" + messaggioFinale, tts));

        // VEDI CODA LAVORI

        viewJobQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parla("Hai cliccato su vedi coda lavori", TextToSpeech.QUEUE_FLUSH);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Intent intent = new Intent(getApplicationContext(), Jobqueue.class);
                    // Passes both the closed-office message and the comma-joined office list from
                    // today's tickets.
                    intent.putExtra("ListaUffici", messaggioFinale);
                    intent.putExtra("ElencoUffici", ElencoUffici);
                    startActivity(intent);
                }, 1000);
            }
        });
        // CREA NUOVO TICKET
        createTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token starts the notification check but does not block the launch of
                // the ticket flow below.
                if (token.trim().isEmpty()) {
                    controllaPermessoNotifiche();
                }
                parla("Hai cliccato su Crea nuovo ticket. Ti verranno mostrati 5 numeri dispari (incluso lo zero). Clicca su ognuno di essi per continuare." + "Per sentirli, premi l’ultimo pulsante (riproduci contenuto) in fondo alla schermata .", TextToSpeech.QUEUE_FLUSH);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Intent intent = new Intent(Login.this, Sfida.class);
                    intent.putExtra("chiamata", "creanuovoticket");
                    Login.this.startActivity(intent);
                }, 1000);
                Log.d("DEBUG", "Hai cliccato su crea nuovo ticket ");
            }
        });

        // FINE onCreate
    }

    @Override
    protected void onDestroy() {
        // Listeners must be removed from the same paths they were added on, so both nodes are
        // looked up again from the root.
        DatabaseReference radice = FirebaseDatabase.getInstance(Costants.DATABASE).getReference();
        if (ascoltatoreUffici != null) {
            radice.child("configurazione_uffici").removeEventListener(ascoltatoreUffici);
        }
        if (ascoltatoreGenerale != null) {
            radice.child("configurazione_generale").removeEventListener(ascoltatoreGenerale);
        }
        if (tts != null) {
            // Stops any speech in progress and releases the engine; after this, parla must not be
            // called.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // When the request is cancelled, grantResults is empty, which counts as a denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // L'utente ha concesso il permesso per le notifiche

                ottieniTokenFCM();
            } else {
                // L'utente ha negato il permesso per le notifiche
                Toast.makeText(this, "Permesso notifiche negato", Toast.LENGTH_SHORT).show();

                // After a denial, controllaPermessoNotifiche may open the app's notification
                // settings on Android 13 and later.
                controllaPermessoNotifiche();
            }
        } else if (requestCode == REQUEST_CALENDAR_PERMISSION) {
            // Starts false for an empty result array, then every entry must be granted; one denial
            // makes the whole group denied.
            boolean permessiConcessi = grantResults.length > 0;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permessiConcessi = false;
                    break;
                }
            }

            if (permessiConcessi) {
                // L'utente ha concesso tutti i permessi richiesti
                Toast.makeText(this, "Permessi calendario concessi", Toast.LENGTH_SHORT).show();
            } else {
                // L'utente ha negato uno o più permessi richiesti
                Toast.makeText(this, "Permessi calendario negati", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * The request is asynchronous. On success the field token is overwritten; on failure it keeps
     * its previous value, so the empty-token checks stay true.
     */
    private void ottieniTokenFCM() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FCM", "Errore nel recupero token", task.getException());
                        return;
                    }
                    // Ottieni il token
                    String token = task.getResult();
                    // Usa il token per inviare notifiche a questo dispositivo
                    Log.d("FCM", "Token FCM: " + token);
                    this.token = token;
                });
    }

    /**
     * Below Android 13 no runtime check is made and the token is requested directly. On 13 and
     * later, disabled notifications open the system settings page for this package.
     */
    public void controllaPermessoNotifiche() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean areEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

            if (areEnabled) {
                ottieniTokenFCM();

                Log.d("Notifiche", " Notifiche abilitate");
            } else {
                Log.d("Notifiche", "Notifiche disabilitate. Apro impostazioni.");
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                this.startActivity(intent);
            }
        } else {
            ottieniTokenFCM();
        }
    }

    /**
     * Depends on full_ticket, data, orario and ufficio having been set by the swipe handler
     * immediately before the call.
     */
    public void CancellazioneMultipla(FirebaseEsitoCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        DatabaseReference ref = database.getReference();

        Map<String, Object> updates = new HashMap<>();
        // Cancella (imposta a null) nodi di prenotazione non più validi
        updates.put("/prenotazioni/" + full_ticket, null);

        // Inverte l'ordine delle parti della data e rende di nuovo disponibile lo slot liberato
        String[] dataPart = data.split("-");
        String MyStrDataIso = dataPart[2] + "-" + dataPart[1] + "-" + dataPart[0];
        Log.d("DEBUG ", "MyStrDataIso " + MyStrDataIso);

        // The slot key joins the reordered date and the time with an underscore under the office
        // node, and it is set back to true.
        updates.put("/slot_disponibili/" + ufficio + "/" + MyStrDataIso + "_" + orario + "/", true);

        // Esegui tutte le operazioni in maniera atomica
        ref.updateChildren(updates)
                .addOnSuccessListener(aVoid -> callback.onComplete(true))
                .addOnFailureListener(e -> callback.onComplete(false));
    }



    /**
     * On Android 13 and later, a missing POST_NOTIFICATIONS grant triggers the runtime request,
     * whose answer arrives in onRequestPermissionsResult. Otherwise the token is fetched at once.
     */
    private void gestisciPermessiENotifiche() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
            } else {
                ottieniTokenFCM();
            }
        } else {
            ottieniTokenFCM();
        }
    }




    //----------------------------------------------------
    public void accediConfigurazioneUffici() { // Create a reference to the database

         // Each child of configuration_uffici is an office keyed by name with a boolean aperto. A
         // missing aperto reads as null and is not counted as closed.
         myRef = FirebaseDatabase.getInstance(Costants.DATABASE).getReference("configurazione_uffici");
         // Attach the listener
         ascoltatoreUffici = myRef.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            itemList.clear();
            messaggioFinale = "";
            StringBuilder ufficiChiusi = new StringBuilder();
            // The total counts every child, open or closed, and is compared with conta inside the
            // loop.
            long totale = dataSnapshot.getChildrenCount();
            conta = 0;
            String ufficioChiuso="";
            String ufficioChiusoCompleto="";

            for (DataSnapshot child : dataSnapshot.getChildren()) {
                String key = child.getKey();
                Boolean aperto = child.child("aperto").getValue(Boolean.class);

                if (Boolean.FALSE.equals(aperto)) {
                    conta= conta+1;
                    // The first closed office fills %s0% in mes1. Each later one fills mes2, with
                    // %s0% as the comma list so far and %s1% as the new key. For closed offices A
                    // then B, the list becomes "A,B" and the text is mes2 with "A" and "B" filled
                    // in.
                    if (conta == 1) {
                        ufficioChiusoCompleto = mes1.replace("%s0%", key).trim();
                        ufficioChiuso = key;
                    } else {
                        ufficioChiusoCompleto = mes2.replace("%s0%", ufficioChiuso).trim().replace("%s1%", key).trim();
                        ufficioChiuso = (ufficioChiuso + "," + key).trim();
                    }

                    // conta is unboxed and compared numerically with the long child count. The
                    // create button is hidden when every office in the snapshot is closed, or
                    // when the tickets listed already reach maxTicket.
                    if (conta == totale || ticketAdapter.getItemCount() >= maxTicket) {
                        createTicketButton.setVisibility(View.GONE);
                    } else {
                        createTicketButton.setVisibility(View.VISIBLE);
                    }
                }

            }

              // Only the text built for the last closed office is appended, so the message comes
              // from the chained templates, not from one line per office.
              Log.d("Firebase", ufficioChiusoCompleto);
                ufficiChiusi.append(ufficioChiusoCompleto).append("\n");

            // The banner is styled and shown only when at least one office is closed.
            if (conta>0){
                // Ogni ufficio su una riga diversa
                messaggioFinale = ufficiChiusi.toString();
                // prima il mostro
                Log.i("UfficiChiusi", messaggioFinale);
                // e poi lo mostro a schermo
                textMessaggio.setTextSize(32);
                textMessaggio.setTextColor(Color.YELLOW);
                textMessaggio.setGravity(Gravity.CENTER);

                // Imposta wrap_content dinamicamente
                ViewGroup.LayoutParams params = textMessaggio.getLayoutParams();

                // Switches the height to wrap_content so a message of several lines fits in the
                // banner.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textMessaggio.setLayoutParams(params);
                textMessaggio.setText(messaggioFinale);
                textMessaggio.setBackgroundResource(R.drawable.shape1);
                textMessaggio.setVisibility(View.VISIBLE);
            }
            // messaggioFinale is reset at the start of each snapshot, so the banner hides again
            // once every office reopens.
            if(messaggioFinale.trim().isEmpty()){
                textMessaggio.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Log.w("RTDB", "Failed to read value.", databaseError.toException());
        }
    });
}



    //----------------------------------------------------
    public void accediConfigurazioneGenerale () {
        myRef = FirebaseDatabase.getInstance(Costants.DATABASE)
                .getReference("configurazione_generale");

    ascoltatoreGenerale = myRef.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Maps the whole node onto Configurazione. A missing node gives null, and then nothing
            // is updated.
            Configurazione config = dataSnapshot.getValue(Configurazione.class);
            if (config != null) {
                maxTicket = config.getMaxticket();
                URL = config.getUrl();
                LOGOURL = config.getLogourl();
                // GRACE_TIME is a static field on Costants, so the new value is visible to any
                // other code that reads it.
                Costants.GRACE_TIME = config.getGrace_time_sec();
                mes1 = config.getMes1();
                mes2 = config.getMes2();

                Log.d("RTDB", "URL " + URL);
                Log.d("RTDB", "LOGOURL " + LOGOURL);
                Log.d("RTDB", "GRACE_TIME " + Costants.GRACE_TIME);
                int numeroElementi = ticketAdapter.getItemCount();
                Log.d("DEBUG", "Numero elementi nella lista: " + numeroElementi);
// Aggiorna il titolo con il numero di elementi

                if (ticketList.get(0).getTicket().contains("NESSUN TICKET")) {
                    String titolo = "ECCO I TUOI " + "( 0 di " + maxTicket + ") TICKET";
                    titleTextView.setText(titolo);
                } else {
                    String titolo = "ECCO I TUOI " + "( " + numeroElementi + " di " + maxTicket + ") TICKET";
                    titleTextView.setText(titolo);
                }
                // Rendi visibile o gestisci la visibilità del pulsante
                if (numeroElementi < maxTicket) {
                    msgBottoni = "Bottone Crea nuovo ticket \n";
                    createTicketButton.setVisibility(View.VISIBLE);
                }
            }
            }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A read failure is only logged; the fields keep their previous values.
            Log.e("RTDB", "Errore lettura: ", databaseError.toException());
    }
});
}




    // --- FUNZIONE TTS ---
    private void parla(String testo, int queueMode) {
        // QUEUE_FLUSH cuts off any speech already playing. Calls made before the engine finishes
        // initialising produce no speech.
        tts.speak(testo, queueMode, null, null);
    }
}
