/*
 * Shows the offices whose "aperto" flag is true and lets the user pick one, then a free time slot,
 * and books that slot in Firebase Realtime Database, speaking each step aloud with TextToSpeech. A
 * persistent listener on configurazione_uffici fills the shared itemList with office rows. Tapping
 * an office runs a one-shot read of slot_disponibili that replaces those rows with bookable
 * "dd-MM-yyyy HH:mm" rows. Tapping a slot asks for confirmation, then scritturaMultipla stores the
 * booking and marks the slot taken in one multi-path update. On success a ticket row is shown, and
 * the booking is saved locally, added to the calendar and followed by an alarm one hour before the
 * slot. The fields strUfficio, strData, strOrario, strDataIso and prenKey carry the current choice
 * between these asynchronous steps.
 */
package www.texservice.tech.zeroattesa;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * itemList is handed to the adapter, and each listener clears and refills it and then calls
 * notifyDataSetChanged.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * myRef holds the long-lived office listener that onDestroy detaches. dettagliRef is rebuilt
     * on each caricaDettagliUfficio call and used for one read only.
     */
    private DatabaseReference myRef, dettagliRef;
    private ValueEventListener ufficiListener;
    private MessaggioAdapter adapter;
    private TextView textMessaggio, txtTitolo;
    private RecyclerView recyclerView;
    private Button goBack;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the calendar answer.
     */
    private static final int REQUEST_CALENDAR_PERMISSION = 101;
    /**
     * Starts false, so the first caricaDettagliUfficio call always treats its argument as an
     * office name. It is set true there and never reset in this class.
     */
    private boolean sw = false;

    private TextToSpeech tts;

    /**
     * strUfficio holds the office key, strData a "dd-MM-yyyy" date and strOrario an "HH:mm" time.
     * strDataIso first holds the date part of a slot key, and scritturaMultipla later rewrites it
     * as yyyy-MM-dd.
     */
    private String strData = "", strDataIso = "", strOrario = "", strUfficio = "";
    /**
     * Reset and reused by both Firebase listeners: as an open/closed balance in initFirebase and
     * as the number of listed slots in caricaDettagliUfficio.
     */
    int conta = 0;
    /**
     * Push key of the last booking written by scritturaMultipla. The success handler cuts the
     * ticket text from it and stores the whole key with the local reservation.
     */
    String prenKey = "";
    DBHelper dbHelper;

    // Lista dei dati da mostrare
    private final List<Messaggio> itemList = new ArrayList<>();
    /**
     * Comes from the "token" intent extra and may be null. ottieniTokenFCM can replace it, and
     * scritturaMultipla uses it as the booking's user id.
     */
    private String token = "";
    private String utenteId = "";

    /**
     * Runs after onCreate and on every return to the screen. On Android 13+ it requests an FCM
     * token once notifications are enabled and no usable token is held; a null or blank token both
     * count as missing. Below Android 13 it does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Controlla se ora le notifiche sono abilitate
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (enabled && (token == null || token.trim().isEmpty())) {
                Log.d("Notifiche", "Rientrato: notifiche ora abilitate, richiedo token.");
                ottieniTokenFCM();
            }else if (!enabled) {
                Log.d("Notifiche", "Rientrato: notifiche ancora disabilitate");
            }
        }
    }

    /**
     * The layout must be set before any findViewById call. initUI must run before the goBack
     * listener is attached, because initUI is where goBack is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // Null when the launching intent carries no "token" extra; onResume and scritturaMultipla
        // both accept null.
        token = intent.getStringExtra("token");

        textMessaggio = findViewById(R.id.txtMessaggio);
        txtTitolo = findViewById(R.id.txtTitolo);
        textMessaggio.setVisibility(View.GONE);
        txtTitolo.setTextSize(32);
        txtTitolo.setTextColor(Color.WHITE);
        txtTitolo.setGravity(Gravity.CENTER);

        initUI();
        // Runs after initUI so the adapter already exists when the office listener calls
        // notifyDataSetChanged.
        initFirebase();
        applyEdgeToEdge();
        // The engine starts asynchronously, and Italian is selected only when initialisation
        // reports SUCCESS.
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                Log.d("TTS", "TTS inizializzato");
                tts.setLanguage(Locale.ITALIAN);
            }
        });

        // Legge ad alta voce gli elementi visibili della pagina
        Button btnLeggi = findViewById(R.id.btnLeggi);
        btnLeggi.setOnClickListener(v -> {
            // Hands the list, the title, the row text view id, an extra text and the shared engine
            // to LettorePaginaHelper.
            LettorePaginaHelper.leggiElementiVisibiliRecyclerView(
                    recyclerView,          // RecyclerView
                    txtTitolo,             // Titolo
                    R.id.txtMessaggio,       // ID TextView con testo
                    "Bottone Torna inizio\n Bottone riproduci contenuto",
                    "",
                    tts
            );
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parla("Hai cliccato indietro ", TextToSpeech.QUEUE_FLUSH);
                // Login starts 2000 ms after the announcement is queued. This activity is not
                // finished, so it stays on the back stack.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Detaches the persistent office listener so later database changes no longer touch itemList
     * or this adapter. It then stops and releases the speech engine before the superclass call.
     */
    @Override
    protected void onDestroy() {
        myRef.removeEventListener(ufficiListener);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Sizes the list, builds the adapter whose click handler drives the whole booking flow, and
     * looks up the back button.
     */
    private void initUI() {
        recyclerView = findViewById(R.id.recyclerView);

        // Ottieni i LayoutParams del RecyclerView
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Ottieni le dimensioni dello schermo
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Log.d("DEBUG", "Display width: " + width);
        Log.d("DEBUG", "Display height: " + height);

        // Imposta l'altezza dinamica in base alla risoluzione
        if (height <= 1280) {

            // The height test uses raw display pixels. For example, a display 1280 pixels high
            // gets 305 dp, which is 610 px at density 2.0; a 1920-pixel display gets 500 dp, which
            // is 1000 px at that density.
            params.height = dpToPx(recyclerView.getContext(), 305); //per tablet con altezza <= 1280

        } else {
            params.height = dpToPx(recyclerView.getContext(), 500); //per schermi con altezza > 1280
        }

        // Applica il nuovo LayoutParams
        recyclerView.setLayoutParams(params);

        // Local store that receives the reservation after a successful booking.
        dbHelper = new DBHelper(this);

        // The row text chooses the action. A row without ':' (an office or a placeholder) loads
        // slots. A "dd-MM-yyyy HH:mm" slot row opens the confirmation. The "Ticket numero:" row
        // contains both ':' and "Ticket" and opens Login.
        adapter = new MessaggioAdapter(this, itemList, new MessaggioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Messaggio riga, int position) {
                //ricordo l'ufficio scelto
                String testoRiga = riga.getMessaggio();
                Log.d("DEBUG", "UFFICIO: " + testoRiga);
                // A '-' without "Ticket" marks a slot row, and splitting on the space gives the
                // date at [0] and the time at [1]. Any other row is stored as the current office,
                // and only the ticket row is not announced.
                if (testoRiga.contains("-") && !testoRiga.contains("Ticket")) {
                    String[] split = testoRiga.split(" ");
                    parla("Hai cliccato sulla data " + split[0] + " per le ore " + split[1], TextToSpeech.QUEUE_FLUSH);
                } else {
                    strUfficio = testoRiga;
                    if (!testoRiga.contains("Ticket")) {
                        parla("Hai cliccato sull'ufficio " + testoRiga, TextToSpeech.QUEUE_FLUSH);
                    }
                }
                final Handler handlerTest = new Handler(Looper.getMainLooper());
                handlerTest.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);

                // An office name has no ':' and goes to caricaDettagliUfficio; a slot row's time
                // contains ':' and goes to the confirmation branch.
                if (!testoRiga.contains(":")) {
                    caricaDettagliUfficio(testoRiga); //PASSO IL NOME UFFICIO
                } else {
                    Log.d("DEBUG", "Ufficio Selezionato : " + testoRiga);

                    if (testoRiga.contains(":") && !testoRiga.contains("Ticket")) {
                        String[] split = testoRiga.split(" ");
                        // These values are what scritturaMultipla, the calendar entry and the
                        // alarm read later.
                        strData = split[0];
                        strOrario = split[1];
                        parla("Hai cliccato sulla data " + strData +
                                " per le  ore " + strOrario, TextToSpeech.QUEUE_FLUSH);
                        handlerTest.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);

                        parla("Confermi l'inserimento della prenotazione per " +
                                strData + " alle ore " +
                                strOrario + " per l'ufficio " +
                                strUfficio, TextToSpeech.QUEUE_FLUSH);
                        handlerTest.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);

                        String message = "Confermi l'inserimento della prenotazione per " +
                                strData + " alle ore " +
                                strOrario + " per l'ufficio " +
                                strUfficio;

                        // Each QUEUE_FLUSH call drops whatever is still speaking or queued. Of the
                        // three consecutive announcements, this one, which matches the dialog
                        // text, is the one that plays through.
                        parla(message, TextToSpeech.QUEUE_FLUSH);

                        // Nothing is written until "Sì" is tapped. "No" only closes the dialog and
                        // leaves the slot list showing.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Conferma")
                                .setMessage(message)
                                .setPositiveButton("Sì", (dialog, which) -> {
                                    // On failure, or when no push key could be made, the callback
                                    // gets false and the screen is left as it is.
                                    scritturaMultipla(new FirebaseEsitoCallback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            if (success) {
                                                itemList.clear();
                                                // substring(4, 7) takes the three characters at
                                                // positions 4 to 6 of the push key. The converted
                                                // result is the value that is spoken, shown and
                                                // saved.
                                                String risultatoStringa = StringConverter.convert(prenKey.substring(4, 7));
                                                String messaggioTicket = "Hai ottenuto il ticket numero " + risultatoStringa;
                                                // QUEUE_ADD places the ticket announcement after the
                                                // speech already playing instead of cutting it off.
                                                parla(messaggioTicket, TextToSpeech.QUEUE_ADD);
                                                final Handler handler = new Handler(Looper.getMainLooper());
                                                // After 1000 ms the ticket row goes into the cleared
                                                // list. The local save, the calendar entry and the
                                                // alarm then run in that order, all reading the
                                                // fields set for this booking.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemList.add(new Messaggio("", "Ticket numero: " + risultatoStringa, false)); //AGGIUNGE TICKET IN SALA D'ASPETTO
                                                        adapter.notifyDataSetChanged();
                                                        //VALORE PER ELIMINAZIONE TICKET AL CONFERMA
                                                        Log.d("DEBUG", "data prenotazione " + strDataIso);
                                                        // At this point strDataIso holds the yyyy-MM-dd
                                                        // value written by scritturaMultipla, and it is
                                                        // stored with the ticket text, time, office and full
                                                        // push key.
                                                        dbHelper.saveReservationTime(risultatoStringa, strDataIso, strOrario, strUfficio, prenKey);
                                                        //AVVIO CALENDARIO
                                                        checkCalendarPermissionsAndAddEvent(
                                                                "zeroAttesa: ricorda l'appuntamento",
                                                                "presso l'ufficio " + strUfficio,
                                                                strData,
                                                                strOrario,
                                                                15
                                                        );

                                                        // The alarm time is derived from strData in
                                                        // dd-MM-yyyy form and strOrario in HH:mm form.
                                                        setAlarmFromStrings(strData, strOrario, "Controlla zeroAttesa per il tuo appuntamento di oggi!");

                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });

                                })
                                .setNegativeButton("No", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    } else {
                        // Reached for the ticket row; it opens Login without finishing this
                        // activity.
                        Intent intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Assigned last, so onCreate can only attach the back listener after initUI returns.
        goBack = findViewById(R.id.goback);
    }

    /**
     * Reads from the database instance named by Costants.DATABASE. Each child key of
     * configurazione_uffici is an office name, and its "aperto" flag decides whether it is listed.
     */
    private void initFirebase() {
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        myRef = database.getReference("configurazione_uffici");
        ufficiListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // This listener stays attached until onDestroy and fires again on every change under
                // configurazione_uffici. Each change replaces whatever the list shows at that
                // moment, including slot rows or the ticket row, with the office list.
                itemList.clear();
                conta = 0;
                long totale = snapshot.getChildrenCount();
                for (DataSnapshot uffState : snapshot.getChildren()) {
                    String ufficio = uffState.getKey();
                    // A missing "aperto" flag gives null, which Boolean.TRUE.equals counts as
                    // closed.
                    Boolean aperto = uffState.child("aperto").getValue(Boolean.class);
                    if (Boolean.TRUE.equals(aperto)) {
                        Log.d("Firebase", "Letto ufficio: " + ufficio);
                        itemList.add(new Messaggio("", ufficio, false));
                        // Worked case: three offices with one open give -1 + 1 + 1 = 1, which is
                        // not 3, so no placeholder is added. With all three closed, conta reaches
                        // 3 and the placeholder is added. An empty node gives totale 0 and conta
                        // 0, so the placeholder appears then too.
                        conta -= 1;
                    } else {
                        conta += 1;
                        Log.d("Firebase", "Ufficio chiuso: " + ufficio);
                    }
                }
                // conta è uguale al numero di uffici solo se sono tutti chiusi
                if (conta == totale) {
                    itemList.add(new Messaggio("", "NESSUN UFFICIO APERTO", false));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read only logs a warning, and the list keeps its previous rows.
                Log.w("Firebase", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * With EdgeToEdge the content draws behind the system bars, so the root R.id.main is padded by
     * the system bar insets on each inset change. The insets are returned unchanged so child views
     * still receive them.
     */
    private void applyEdgeToEdge() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            return insets;
        });
    }

    //RICHIAMO FUNZIONE PER ATTIVARE ALLARME
    private void setAlarmFromStrings(String dataStr, String oraStr, String messaggio) {
        // Parses the date and time as Europe/Rome wall-clock time and moves it back one hour. For
        // example, a 10:30 slot gives a 09:30 alarm; if the booking is made at 09:45 for that
        // slot, only a toast appears. A date not in dd-MM-yyyy form throws, and the catch block
        // reports it with a toast.
        try {
            // Parsing "dd-MM-yyyy" e "HH:mm" in un'unica stringa completa
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            String dataOraCompleta = dataStr + " " + oraStr;
            Date date = sdf.parse(dataOraCompleta);

            // Crea un Calendar con il momento dell'evento
            Calendar eventCal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Rome"));
            eventCal.setTimeInMillis(date.getTime());
            // Sottrae un'ora all'orario dell'evento
            eventCal.add(Calendar.HOUR_OF_DAY, -1);

            // Ottieni l'istante (in ms) dell'allarme
            long alarmTimeMillis = eventCal.getTimeInMillis();

            // Se l'orario calcolato (evento - 1 ora) è già passato non imposta alcun allarme
            if (alarmTimeMillis < System.currentTimeMillis()) {
                Toast.makeText(this, "Orario già passato!", Toast.LENGTH_LONG).show();
                return;
            }

            // Imposta l'allarme
            setAlarm(eventCal, messaggio);
            Log.d("AlarmDemo", "Allarme impostato per: " + alarmTimeMillis);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Errore parsing data/ora!", Toast.LENGTH_LONG).show();
        }
    }

    //FUNZIONE PER ALLARME
    private void setAlarm(Calendar calendar, String message) {
        // The broadcast targets AlarmReceiver with the text in the "MESSAGE" extra. The request
        // code is the current millisecond count cast to int, so successive calls normally get
        // distinct PendingIntents and earlier alarms survive. RTC_WAKEUP with
        // setExactAndAllowWhileIdle fires at that wall-clock instant even while the device idles.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("MESSAGE", message);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this,
                (int) System.currentTimeMillis(), // ID univoco
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
        );

        // Controlla il permesso per Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12+ without exact-alarm permission, the settings screen opens and the
            // method returns. No alarm is set for this booking even if the permission is granted
            // afterwards.
            if (!alarmManager.canScheduleExactAlarms()) {
                // Reindirizza l'utente nelle impostazioni per concedere il permesso
                Intent permissionIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivity(permissionIntent);
                Toast.makeText(this, "Permesso necessario per l’allarme esatto.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Imposta l'allarme esatto
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        Log.d("AlarmDemo", "Allarme impostato per: " + sdf.format(calendar.getTime()));
    }

    //FUNZIONE CHE LEGGE GLI SLOT DISPONIBILI DELL'UFFICIO
    private void caricaDettagliUfficio(String ufficio) {

        // A call with an office name (no "-", as the office and placeholder rows) stores the office
        // and reads all its slots. After the first call sw is true, and a later call with a value
        // in "dd-MM-yyyy HH:mm" form takes the else branch.
        if (!sw || !ufficio.contains("-")) {
            sw = true;
            // strUfficio is set only in this branch, and both the else branch and
            // scritturaMultipla read it.
            strUfficio = ufficio;
            dettagliRef = FirebaseDatabase
                    .getInstance(Costants.DATABASE)
                    .getReference("slot_disponibili")
                    .child(ufficio);
        } else {
            strData = ufficio;
            String[] dataEOra = ufficio.split(" ");
            strOrario = dataEOra[1];
            String[] partiData = dataEOra[0].split("-");
            String giorno = partiData[0];
            String mese = partiData[1];
            String anno = partiData[2];
            // This is a local variable that shadows the field, so the field keeps its value. Day,
            // month and year are reordered to year-month-day and joined to the time with '_', the
            // key shape used under slot_disponibili.
            String strDataIso = anno + "-" + mese + "-" + giorno + "_" + strOrario;
            Log.d("DEBUG", "strDataIso " + strDataIso);
            dettagliRef = FirebaseDatabase
                    .getInstance(Costants.DATABASE)
                    .getReference("slot_disponibili")
                    .child(strUfficio)
                    .child(strDataIso);
        }

        // A one-shot read, so later slot changes appear only when an office is tapped again.
        dettagliRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                itemList.clear();
                conta = 0;

                // 1) Prendi la data di oggi in formato "yyyy-MM-dd"
                ZoneId zoneId = ZoneId.of("Europe/Rome");
                // The current moment is taken in Europe/Rome and passed through toEpochSeconds,
                // the same conversion applied to slot keys. The HH:mm format drops the current
                // seconds.
                LocalDate todayDate = LocalDate.now(zoneId);
                LocalTime timeNow = LocalTime.now(zoneId); // Ottiene l'ora attuale
                String formattedDataOggi = todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                String formattedOraOggi = timeNow.format(DateTimeFormatter.ofPattern("HH:mm"));
                //dataOraLocale contiene la data e ora correnti in epoch seconds.
                Long dataOraLocale = toEpochSeconds(formattedDataOggi, formattedOraOggi);
                Log.d("DEBUG", "dataOraLocale " + dataOraLocale);
                Log.d("DEBUG", "datastr " + formattedDataOggi);
                Log.d("DEBUG", "orastr " + formattedOraOggi);

                for (DataSnapshot dateDisp : snapshot.getChildren()) {
                    String dataDisponibile = dateDisp.getKey();
                    if (dataDisponibile == null) continue;

                    //RECUPERA DATA E ORA RTDB
                    String[] parti = dataDisponibile.split("_");
                    //dataOraRTDB contiene la data formattata dal RTDB
                    Long dataOraRTDB = toEpochSeconds(parti[0], parti[1]);
                    // A slot is kept only if its start minus Costants.GRACE_TIME seconds is at or
                    // after now. Slots starting within that margin are therefore hidden.
                    Long dataOraRTDB_meno_un_ora = dataOraRTDB - Costants.GRACE_TIME;
                    Log.d("DEBUG", "dataOraRTDB " + dataOraRTDB);
                    Log.d("DEBUG", "dataOraRTDB_meno_un_ora " + dataOraRTDB_meno_un_ora);

                    if (dataDisponibile.contains("-") && !dataDisponibile.contains("Ticket") && dataOraRTDB_meno_un_ora >= dataOraLocale) {
                        // The title is set for each key, so after the loop it reflects the last
                        // key examined.
                        txtTitolo.setText("SPECIFICA DATA");

                        // Dividi la chiave in data e ora
                        String[] split = dataDisponibile.split("_");
                        String dataStr = split[0];

                        String[] parts = dataStr.split("-");
                        String firstField = parts[0];
                        // Set from the key's date part before the format of its first field is
                        // known.
                        strDataIso = parts[0] + "-" + parts[1] + "-" + parts[2];

                        LocalDate date = null;

                        // The first field picks the pattern. Four digits between 1900 and 2100
                        // mean yyyy-MM-dd, and 1 to 31 means dd-MM-yyyy. Anything else leaves date
                        // null, and the key is skipped.
                        if (firstField.matches("\\d+")) {
                            int num = Integer.parseInt(firstField); // Converti in numero

                            if (firstField.length() == 4 && num >= 1900 && num <= 2100) {
                                // È un anno, formato yyyy-MM-dd
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                date = LocalDate.parse(strDataIso, formatter);

                            } else if (num >= 1 && num <= 31) {
                                // È un giorno, formato dd-MM-yyyy
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
                                date = LocalDate.parse(strDataIso, formatter);


                            } else {
                                // Numero non riconosciuto
                                Log.d("DEBUG", "Numero non riconosciuto");
                            }
                        } else {
                            // Se non è numerico, non è una data valida
                            Log.d("DEBUG", "Il primo campo non è un numero.");
                        }

                        //ESCLUDE LE DATE NON VALIDE O ANTERIORI A OGGI
                        if (date != null && !date.isBefore(LocalDate.now())) {
                            // Only true marks a free slot. False, which scritturaMultipla writes
                            // on booking, or a missing value hides the slot.
                            Boolean disponibilitaData = dateDisp.getValue(Boolean.class);
                            if (Boolean.TRUE.equals(disponibilitaData)) {
                                // Aggiungi in RecyclerView come "data ora"
                                String ora = split[1];
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
                                // The row shows the date re-formatted as dd-MM-yyyy, a space and
                                // the time. This is the form the click handler splits on the
                                // space.
                                itemList.add(new Messaggio("", date.format(formatter) + " " + ora, false));
                                conta += 1;
                            }
                        }
                    } else {
                        txtTitolo.setText("SCEGLI L'UFFICIO");
                    }
                }
                // The placeholder contains neither '-' nor ':', so the click handler treats it
                // like an office row.
                if (conta == 0) {
                    itemList.add(new Messaggio("", "NESSUN ORARIO DISPONIBILE", false));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read only logs, and the office rows stay in the list.
                Log.w("Firebase", "Errore nella lettura dettagli", error.toException());
            }
        });
    }

    //CALLBACK PER POST DATI IN PRENOTAZIONI
    public void scritturaMultipla(FirebaseEsitoCallback callback) {
        // Se hai il token, lo usiamo come ID utente

        utenteId = "";
        // A null or blank token gives an empty user id.
        if (token != null && !token.trim().isEmpty()) {
            utenteId = token;
        } else {
            utenteId = "";
        }

        Log.d("DEBUG", "utenteId presente: " + !utenteId.isEmpty());

        // Oggetto prenotazione
        Prenotazione nuovaPrenotazione = new Prenotazione(
                strData,
                strOrario,
                strUfficio,
                utenteId,
                false
        );

        Log.d("DEBUG", "utenteId presente: " + !utenteId.isEmpty());
        Log.d("DEBUG", "strData " + strData);
        Log.d("DEBUG", "strOrario " + strOrario);
        Log.d("DEBUG", "strUfficio " + strUfficio);

        // Riferimento a Firebase
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        // Both writes go through the root reference so they can be sent as one multi-path update.
        DatabaseReference databaseReference = database.getReference();

        // 1) Genera un ID per la prenotazione sotto /prenotazioni
        DatabaseReference prenotazioniRef = databaseReference.child("prenotazioni").push();
        // push() creates the key on the client, so prenKey is available before anything is stored.
        prenKey = prenotazioniRef.getKey(); // es. -Mxxxxxxxx

        // Se non riesci a generarla, fallisci
        if (prenKey == null) {
            callback.onComplete(false);
            return;
        }

        // 2) Crea una mappa con:
        // /prenotazioni/<prenKey> -> nuovaPrenotazione
        // /slot_disponibili/<NomeUfficio>/<DataISO>_<Ora> -> false

        Map<String, Object> updates = new HashMap<>();

        // a) Scrivo la prenotazione
        updates.put("/prenotazioni/" + prenKey, nuovaPrenotazione);

        // b) Aggiorno lo slot
        //    strData è nel formato dd-MM-yyyy e strOrario nel formato HH:mm
        String[] dataParts = strData.split("-");
        // The dd-MM-yyyy date is reordered to yyyy-MM-dd so the slot path matches the keys read in
        // caricaDettagliUfficio. The same value replaces the field used later for the local save.
        strDataIso = dataParts[2] + "-" + dataParts[1] + "-" + dataParts[0]; // yyyy-MM-dd
        // Setting the slot to false removes it from the listing, which shows only true slots.
        updates.put("/slot_disponibili/" + strUfficio + "/" + strDataIso + "_" + strOrario+"/", false);

        // 3) Esegui in un unico aggiornamento multiplo
        //    updateChildren(updates) modifica più percorsi contemporaneamente
        databaseReference.updateChildren(updates)
                .addOnSuccessListener(unused -> {
                    // updateChildren applies every path in the map together, so the booking and
                    // the slot change are stored both or neither.
                    callback.onComplete(true);
                })
                .addOnFailureListener(e -> {
                    callback.onComplete(false);
                });

    }

    // Interfaccia per il callback
    public interface FirebaseEsitoCallback {
        /**
         * true only after updateChildren succeeds; false on failure or when no push key was
         * produced.
         */
        void onComplete(boolean success);
    }

    //RICHIESTA FCM
    private void ottieniTokenFCM() {
        // Recupera il token FCM
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // The request completes asynchronously. token changes only on success, and a
                    // booking made before completion uses the previous value.
                    if (!task.isSuccessful()) {
                        Log.w("FCM", "Errore nel recupero token", task.getException());
                        return;
                    }
                    // Token ottenuto
                    token = task.getResult();
                    Log.d("FCM", "Token FCM ottenuto");
                });
    }

    /**
     * Both calendar permissions must already be granted to add the event now. Otherwise they are
     * requested, and onRequestPermissionsResult adds an event built from the fields, not from
     * these arguments.
     */
    private void checkCalendarPermissionsAndAddEvent(
            String title,
            String description,
            String date,
            String time,
            int durationInMinutes
    ) {
        boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
        boolean writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;

        if (!readGranted || !writeGranted) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    },
                    REQUEST_CALENDAR_PERMISSION
            );
        } else {
            addEventToCalendar(title, description, date, time, durationInMinutes);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALENDAR_PERMISSION) {
            // An empty result array, which occurs when the request is interrupted, counts as
            // denied; otherwise every entry must be granted.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                Toast.makeText(this, "Permessi calendario concessi", Toast.LENGTH_SHORT).show();
                // This call uses the title "zeroAttesa" and a description built from strUfficio,
                // with strData, strOrario and the same 15-minute duration.
                addEventToCalendar(
                        "zeroAttesa",
                        "appuntamento presso l'ufficio "+ strUfficio,
                        strData,
                        strOrario,
                        15
                );
            } else {
                Toast.makeText(this, "Permessi calendario negati", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A positive id from CalendarHelper.addEvent counts as success and gets a reminder 5 minutes
     * before. Zero or a negative id is reported with a toast and an error log.
     */
    private void addEventToCalendar(
            String title,
            String description,
            String date,
            String time,
            int durationInMinutes
    ) {
        // Aggiungi l'evento
        long eventId = CalendarHelper.addEvent(
                this,
                title,
                description,
                date,
                time,
                durationInMinutes
        );

        if (eventId > 0) {
            // Aggiungi il promemoria di 5 minuti prima
            CalendarHelper.addReminder(this, eventId, 5);
            Toast.makeText(this, "Evento creato con successo nel calendario!", Toast.LENGTH_SHORT).show();
            Log.d("Calendario", "Evento creato con ID = " + eventId);
        } else {
            Toast.makeText(this, "Impossibile creare l'evento nel calendario", Toast.LENGTH_SHORT).show();
            Log.e("Calendario", "Impossibile creare l'evento nel calendario");
        }
    }

    /**
     * All speech goes through the single engine created in onCreate. QUEUE_FLUSH interrupts
     * current speech, and QUEUE_ADD appends after it.
     */
    private void parla(String testo, int queueMode) {
        tts.speak(testo, queueMode, null, null);
    }

    /**
     * The cast truncates toward zero: 305 dp at density 2.75 is 838.75 and comes back as 838.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Reads "yyyy-MM-dd" plus "HH:mm" as Europe/Rome local time and returns seconds since the
     * epoch. For example, 10:30 in winter at UTC+1 equals 09:30 UTC. Other formats throw
     * DateTimeParseException.
     */
    public static long toEpochSeconds(String date, String time) {
        // Formato richiesto
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

        // Parsing della stringa in LocalDateTime
        LocalDateTime dateTime = LocalDateTime.parse(date + " " + time, formatter);

        // Conversione a epoch seconds nel fuso Europe/Rome
        ZoneId zoneId = ZoneId.of("Europe/Rome");
        return dateTime.atZone(zoneId).toEpochSecond();
    }


}
