package www.texservice.tech.zeroattesa;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Questa classe rappresenta la schermata che mostra la coda di prenotazioni,
// consente la pubblicazione o la cancellazione di prenotazioni e offre funzionalità
// di autenticazione per operatori locali, oltre alla sintesi vocale per accessibilità.
public class Jobqueue extends AppCompatActivity {
    // Ultimo ID prenotazione letto dal nodo prenotazione/1.
    private String UltimoId;
    // Adapter che collega l'elenco dei messaggi alla RecyclerView.
    private MessaggioAdapter adapter;
    // Oggetto di autenticazione utilizzato per verificare le credenziali dell'operatore.
    private GestoreAutenticazione gestore;
    // Pulsante visibile per tornare alla schermata di Login.
    private Button goBack;
    // Chiave della prenotazione in elaborazione.
    private String key;
    // Testo descrittivo della prenotazione in elaborazione.
    private String testoPrenotazione;
    // Pulsante che consente agli utenti ipovedenti di ascoltare il contenuto visibile.
    private Button leggiVisibiliButton;
    // Riferimento al nodo "prenotazioni".
    private DatabaseReference myRef;
    // Listener attivi sui nodi "prenotazione" e "prenotazioni".
    private ValueEventListener ascoltatorePrenotazione, ascoltatorePrenotazioni;
    private String password;
    private RecyclerView recyclerView;
    private TextToSpeech tts;
    // Testo visibile sullo schermo, che descrive la schermata corrente.
    private TextView txtTitolo;
    private String username;
    // Stringa che contiene l'elenco degli uffici chiusi, passata all'avvio via Intent.
    private String ListaUfficiChiusi = "";
    private final List<Messaggio> itemList = new ArrayList<>();
    // Ultimo ID prenotazione visto alla prima lettura.
    private String oldUltimoId = "-1";
    // Indice della posizione selezionata nell'elenco, utilizzato per ripristinare lo stato visivo.
    private int oldSelected = -1;
    // Stringa che contiene l'elenco degli uffici da mostrare.
    private String UfficiDaSelezionare = "";
    // Flag booleano che consente la modifica della coda quando vero.
    private boolean codalavori = false;
    // Vero quando lo switch è attivo e l'operatore è autorizzato.
    private boolean stato = false;

    /**
     * Receives the operator's offices, or null when none are found or the read fails.
     */
    public interface UfficioCallback {
        void onResult(String ufficio);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.jobqueue);
        // Recupera il messaggio inviato tramite Intent contenente l'elenco degli uffici chiusi
        // (ListaUfficiChiusi), utilizzato per filtrare le prenotazioni non valide.
        String ufficiChiusi = getIntent().getStringExtra("ListaUffici");
        String elencoUffici = getIntent().getStringExtra("ElencoUffici");
        if (elencoUffici != null) {
            UfficiDaSelezionare = elencoUffici;
            Log.d("Jobqueue", "Messaggio ricevuto: " + elencoUffici); // Stampa nel log
        } else { UfficiDaSelezionare = "";}
        if (ufficiChiusi != null) {
            Log.d("Jobqueue", "Messaggio ricevuto: " + ufficiChiusi); // Stampa nel log
            ListaUfficiChiusi = ufficiChiusi;
        } else {ListaUfficiChiusi = "";
            Log.w("Jobqueue", "Nessun messaggio ricevuto.");}
        // Must run before LeggeRTDB, the first place FirebaseDatabase.getInstance is used.
        FirebaseApp.initializeApp(this);
        // initUI creates the adapter and the switch listener before LeggeRTDB attaches its
        // listeners, so the first snapshot already has an adapter to notify.
        initUI();
        // Until login, offices come only from the ElencoUffici extra. When that extra is absent
        // the list is empty, and no reservation with a non-empty office id passes
        // SelezionaUfficio.
        LeggeRTDB(UfficiDaSelezionare);
        applyEdgeToEdge();
        // Inizializzo il Text-to-Speech (TTS) per la lettura vocale dell'interfaccia.
        // Imposta la lingua italiana con tts.setLanguage(Locale.ITALIAN).
        tts = new TextToSpeech (this, status -> {
            // The Italian language is set only after the engine reports SUCCESS.
            if (status == TextToSpeech.SUCCESS) {
                Log.d("TTS", "TTS inizializzato");
                tts.setLanguage(Locale.ITALIAN);
            }
        });
        // Configura il pulsante "Torna all'inizio" per riportare l'utente alla schermata principale (Login).
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parla("Hai cliccato torna inizio", TextToSpeech.QUEUE_FLUSH);
                // L'activity Login viene avviata dopo 2 secondi, lasciando il tempo al messaggio vocale.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Intent intent = new Intent(Jobqueue.this, Login.class);
                    startActivity(intent);
                }, 2000);
            }
        });
        // Configura il pulsante "Riproduci contenuti", che attiva la lettura vocale di tutti gli elementi attualmente visibili nella RecyclerView.
        leggiVisibiliButton.setOnClickListener(view -> {
            LettorePaginaHelper.leggiElementiVisibiliRecyclerView(recyclerView, txtTitolo,  R.id.txtMessaggio, "Bottone torna inizio\nBottone riproduci contenuti", "", tts);
        });
    }
    @Override
    protected void onDestroy() {
        staccaAscoltatori();
        // Stopping and shutting down releases the speech engine created in onCreate.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
    // initUI()
    // Inizializza tutti gli elementi grafici della schermata, collegando i bottoni, la RecyclerView e la TextView.
    // Imposta anche la RecyclerView con un adapter personalizzato (MessaggioAdapter).
    // Gestisce la selezione di un elemento della coda al click.
    private void initUI(){
        // Riferimenti ai Button, alla RecyclerView e alla TextView (txtTitolo).
        recyclerView = findViewById(R.id.recyclerView);
        goBack = findViewById(R.id.goback);
        leggiVisibiliButton = findViewById(R.id.btnLeggi);
        txtTitolo = findViewById(R.id.txtTitolo);
        // Riferimento allo Switch (SwitchCompat) usato per abilitare o disabilitare la modifica della coda.
        SwitchCompat switchGestioneCoda = findViewById(R.id.switchGestioneCoda);
        // Quando lo switch viene attivato:
        // Mostra un AlertDialog per inserire le credenziali (email e password) dell'amministratore.
        // Verifica le credenziali tramite GestoreAutenticazione.
        // Se valide, consente la modifica della coda e carica la lista uffici da Firebase.
        // Se non valide o errate, disattiva lo switch.
        // Quando lo switch viene disattivato:
        // Rimuove il nodo prenotazione/1 da Firebase.
        // Comunica all’utente che non può più modificare la coda.
        switchGestioneCoda.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Configura il Dialog personalizzato che richiede email e password per accedere alla gestione della coda.
                AlertDialog.Builder builder = new AlertDialog.Builder(Jobqueue.this);
                View dialogView = getLayoutInflater().inflate(R.layout.activity_prompt_admin, null);
                builder.setView(dialogView);
                // Back cannot dismiss the dialog, so the user must use OK or chiudi, and both of
                // them settle the switch state.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Pulsanti di conferma e chiusura del dialog, insieme ai campi di testo per l'inserimento delle credenziali.
                Button OkButton = dialogView.findViewById(R.id.ok_button);
                Button chiudi = dialogView.findViewById(R.id.chiudi);
                EditText adminPass = dialogView.findViewById(R.id.password_field);
                EditText adminEmail = dialogView.findViewById(R.id.email_field);
                chiudi.setOnClickListener(v -> {
                    stato = false;
                    dialog.dismiss();
                    // As after a failed login, setChecked(false) re-enters the listener's else
                    // branch, which removes prenotazione/1.
                    switchGestioneCoda.setChecked(false);
                });
                // Alla conferma:
                // Recupera email e password dai campi.
                // Se le credenziali sono valide (email contiene '@' e almeno 8 caratteri, password almeno 8 caratteri), avvia la verifica asincrona tramite GestoreAutenticazione.
                // Se autorizzato, consente la modifica della coda e legge la lista degli uffici da Firebase tramite UfficiLetti.
                OkButton.setOnClickListener(v -> {
                    username = adminEmail.getText().toString().trim();
                    password = adminPass.getText().toString().trim();

                    if (username.isEmpty() || password.isEmpty()) {
                        Toast.makeText(Jobqueue.this, "Inserisci email e password", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!username.contains("@") || username.length() < 8) {
                        Toast.makeText(Jobqueue.this, "E-mail errata", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (password.length() < 8) {
                        Toast.makeText(Jobqueue.this, "Password minore di 8 caratteri", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is closed before the asynchronous check, so the result shows only
                    // through the switch state and codalavori.
                    dialog.dismiss();
                    gestore = new GestoreAutenticazione(Jobqueue.this, username, password);
                    gestore.verificaCredenziali(loggedIn -> {
                        if (loggedIn) {
                            Log.d("MAIN", "Login riuscito! Puoi modificare la coda.");
                            UfficiLetti(username, new UfficioCallback() {
                                @Override
                                public void onResult(String result) {
                                    if (result != null) {
                                        Log.d("DEBUG", "Uffici da selezionare: " + result);
                                        LeggeRTDB(result);
                                        codalavori = true;
                                    } else {
                                        codalavori = false;
                                    }
                                }}
                            );
                        } else {
                            Log.d("MAIN", "Login fallito o non autorizzato.");
                            codalavori = false;
                            stato = false;
                            // Unchecking here fires the switch listener again with isChecked
                            // false, so its else branch also runs: prenotazione/1 is removed and
                            // the "cannot modify" toast is shown.
                            switchGestioneCoda.setChecked(false);
                        }
                    });
                });
                // Rende trasparente il background del dialog per un'interfaccia più pulita.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            } else {
                // Rimozione dalla prenotazione
                DatabaseReference prenotazioniRef = FirebaseDatabase.getInstance(Costants.DATABASE).getReference("prenotazione");
                // Riferimento al nodo specifico tramite chiave "1"
                DatabaseReference prenotazione1 = prenotazioniRef.child("1");
                // Id del ticket selezionato, letto prima che la rimozione lo cambi
                String selezionato = UltimoId;
                // Rimuove il valore dal nodo "1"
                prenotazione1.removeValue().addOnSuccessListener(aVoid -> {
                    // findViewByPosition returns null for rows not on screen, so only a visible
                    // matching row is recolored.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).getId().trim().equals(selezionato)) {
                            View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (itemView != null) {
                                itemView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            break;
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    // Gestione errore durante la cancellazione
                    Toast.makeText(this, "Errore durante l'eliminazione: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
                // Shown at once, without waiting for the removal to succeed or fail.
                Toast.makeText(this, "Non puoi più modificare la coda", Toast.LENGTH_SHORT).show();
            }
        });
        // Inizializza l'adapter con un listener che gestisce il click su ogni elemento della lista.
        adapter = new MessaggioAdapter(this, itemList, new MessaggioAdapter.OnItemClickListener() {
            @Override
            // Solo se lo switch è attivo e l'operatore ha credenziali valide (stato=true) può modificare la coda.
            // Deseleziona l’elemento selezionato in precedenza.
            // Imposta il nuovo item come selezionato.
            // Aggiorna il nodo prenotazione/1 su Firebase con il nuovo ID e lo marca come "cliccato".
            // Mostra un Toast di conferma con il numero Ticket della prenotazione.
            public void onItemClick(Messaggio item, int position) {
                // Recomputed on every click. The checked switch alone is not enough, because
                // codalavori becomes true only after UfficiLetti returns at least one office for
                // the logged-in email.
                stato = switchGestioneCoda.isChecked() && codalavori;
                if (!stato) {
                    return;
                }
                DatabaseReference riferimento = FirebaseDatabase.getInstance(Costants.DATABASE).getReference("prenotazione");
                Messaggio selectedItem = itemList.get(position);
                // Ultimo ID prenotazione selezionato
                String key = selectedItem.getId();
                // Deseleziona l’elemento precedentemente selezionato.
                if (oldSelected != -1) {
                    itemList.get(oldSelected).setCliccato(false);
                    adapter.notifyItemChanged(oldSelected);
                } else {
                    for (int i = 0; i < itemList.size(); i++) {
                        Log.d("DEBUG", "UltimoId: " + oldUltimoId);
                        Log.d("DEBUG", "ID: " + itemList.get(i).getId().trim());
                        if (itemList.get(i).getId().trim().equals(oldUltimoId.trim())) {
                            itemList.get(i).setCliccato(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
                // Seleziona l'elemento cliccato.
                itemList.get(position).setCliccato(true);
                adapter.notifyItemChanged(position);
                oldSelected = position;
                selectedItem.setCliccato(true);
                // Aggiorna il nodo prenotazione/1 con la chiave del messaggio cliccato
                if (key != null && !key.isEmpty()) {
                    DatabaseReference prenotazioneRef = myRef.child(key);
                    // This write changes "prenotazioni", so its listener in LeggeRTDB rebuilds
                    // itemList from the snapshot. The write to prenotazione/1 below likewise
                    // updates UltimoId through the other listener.
                    prenotazioneRef.child("cliccato").setValue(true);
                    riferimento.child("1").setValue(key)
                            .addOnSuccessListener(aVoid -> {
                                // substring(4,7) takes the three characters at indices 4 to 6 of
                                // the key. A key shorter than 7 characters throws
                                // StringIndexOutOfBoundsException here and at the same call in
                                // LeggeRTDB.
                                Toast.makeText(Jobqueue.this, "Ultima prenotazione registrata con Ticket: " + StringConverter.convert(key.substring(4,7)), Toast.LENGTH_SHORT).show();
                                // Cambia colore di sfondo
                                View selectedView = recyclerView.getLayoutManager().findViewByPosition(position);
                                if (selectedView != null) {
                                    selectedView.setBackgroundColor(Color.parseColor("#5176C2"));
                                }
                            })
                            .addOnFailureListener(e -> {
                                Toast.makeText(Jobqueue.this, "Errore: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            });
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    // LeggeRTDB(String result)
    // Monitora in tempo reale i dati dei nodi "prenotazione" (per l’ID dell’ultima prenotazione) e "prenotazioni".
    // Filtra e mostra le prenotazioni solo per:
    // la data odierna,
    // uffici specificati in result,
    // escludendo uffici chiusi (ListaUfficiChiusi).
    // Compone una lista di messaggi con informazioni sulla prenotazione (ID, descrizione testuale, stato cliccato).
    // Aggiorna l’adapter della RecyclerView per riflettere i nuovi dati
    private void LeggeRTDB(String result){
        // I listener della lettura precedente, con il vecchio filtro uffici, vengono staccati.
        staccaAscoltatori();
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        DatabaseReference PrenotazioniRef = database.getReference();
        // Ascolta i dati.
        ascoltatorePrenotazione = PrenotazioniRef.child("prenotazione").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Verifica se il nodo esiste
                if (dataSnapshot.exists()) {
                    // Recupera il valore del nodo "1"
                    UltimoId = dataSnapshot.child("1").getValue(String.class);
                    if (UltimoId != null) {
                        Log.d("DEBUG", "Ultimo id prenotazione: " + UltimoId);
                        // "-1" is the starting sentinel. While it is present, the id just read is
                        // stored, so oldUltimoId keeps the id seen at the first read. The test
                        // uses contains, so an id that itself contains "-1" is stored again on
                        // every update.
                        if (oldUltimoId.contains("-1")) {
                            oldUltimoId = UltimoId;
                        }
                    } else {
                        Log.d("DEBUG", "Nodo prenotazione/1 non trovato");
                    }
                } else {
                    Log.d("DEBUG", "Nodo prenotazione inesistente");
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("FIREBASE", "Errore lettura prenotazione: " + error.getMessage());
            }
        });
        myRef = database.getReference("prenotazioni");
        // Legge le prenotazioni.
        // Uso addValueEventListener per aggiornare i dati.
        ascoltatorePrenotazioni = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            // A ogni aggiornamento ricostruisce la lista delle prenotazioni.
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Pulisce la lista precedente, e con essa la posizione selezionata
                itemList.clear();
                oldSelected = -1;
                boolean trovato = false;

                // Ottiene la data corrente nel formato "dd-MM-yyyy".
                String dataOggi = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                // Itera su tutti i figli del nodo "prenotazioni".
                // Crea un oggetto Prenotazione con i dati del figlio.
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    Prenotazione prenotazione = snap.getValue(Prenotazione.class);
                    Log.d("DEBUG ", "Data RTDB :" + prenotazione.getData());
                    Log.d("DEBUG ", "Data di oggi :" + dataOggi);

                    // Offices must match an element of result exactly (see SelezionaUfficio).
                    // Closed offices are instead tested with String.contains on the whole
                    // ListaUfficiChiusi string, so an id found anywhere inside that string is
                    // excluded. getOrario() must be non-null for entries that reach that test.
                    if (prenotazione != null && prenotazione.getUfficioid() != null
                            // Se l'ufficio è tra quelli selezionati, la data è odierna, l'orario è presente e l’ufficio non è chiuso, continua.
                            && SelezionaUfficio(result, prenotazione.getUfficioid())
                            && dataOggi.equals(prenotazione.getData()) && !prenotazione.getOrario().isEmpty() && !ListaUfficiChiusi.contains(prenotazione.getUfficioid())) {
                        trovato = true;
                        testoPrenotazione = "";
                        // After the loop the field holds the key of the last matching entry.
                        key = snap.getKey();
                        if (key != null && !key.isEmpty()) {
                            testoPrenotazione = "Ticket : "+ StringConverter.convert(key.substring(4,7)) + "\nalle ore: " + prenotazione.getOrario()+ "\npresso : "+prenotazione.getUfficioid();
                        }
                        // A row is shown as selected only if its stored cliccato flag is true and
                        // its key contains UltimoId, the value of prenotazione/1.
                        if (prenotazione.getCliccato() && (UltimoId != null) && key.contains(UltimoId)) {
                            oldSelected = itemList.size();
                            itemList.add(new Messaggio(key, testoPrenotazione,true));
                        } else {
                            itemList.add(new Messaggio(key, testoPrenotazione,false));
                        }
                    }
                }
                // Aggiorna la RecyclerView.
                // Se non è stata trovata nessuna prenotazione, crea un messaggio “NESSUN TICKET”.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    Log.d("DEBUG","NESSUN TICKET");
                }
                if (!trovato) {
                    // Se non trovato nessun match, aggiungi messaggio generico
                    itemList.add(new Messaggio("", "NESSUN TICKET", false));
                }
            }
            // Gestisce eventuali errori
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Errore nella lettura dei dati
                Log.w("Firebase", "Failed to read value.", databaseError.toException());
            }
        });
    }
    private void staccaAscoltatori() {
        if (ascoltatorePrenotazioni != null) {
            DatabaseReference radice = FirebaseDatabase.getInstance(Costants.DATABASE).getReference();
            radice.child("prenotazione").removeEventListener(ascoltatorePrenotazione);
            radice.child("prenotazioni").removeEventListener(ascoltatorePrenotazioni);
        }
    }
    // Abilita il comportamento edge-to-edge nell'interfaccia utente
    // Questo codice gestisce la visualizzazione edge-to-edge dell'interfaccia,
    // applicando i margini di sistema (inclusi barre di stato e navigazione)
    // al layout tramite ViewCompat.setOnApplyWindowInsetsListener per adattare
    // l'App ai bordi dello schermo su dispositivi moderni.
    private void applyEdgeToEdge() {
        // Padding is replaced by the system bar insets, overwriting any padding set on R.id.main
        // in the layout. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
    }
    // Metodo per abilitare la sintesi vocale
    private void parla(String messaggio, int tipo) {
        // Speaks with no parameters and no utterance id.
        tts.speak(messaggio, tipo, null, null);
    }
    // Verifica se l'ufficio è presente nell'elenco separato da virgole.
    private boolean SelezionaUfficio(String listaUffici, String ufficioTrovato) {
        // Each element is matched exactly and case-sensitively, with no trimming. "A,B" matches
        // "A" and "B", but "A, B" does not match "B". listaUffici must be non-null.
        String[] content = listaUffici.split(",");
        for (String uffici : content) {
            if(uffici.equals(ufficioTrovato)) {
                Log.d("DEBUG", "Uffici da selezionare: " + listaUffici);
                Log.d("DEBUG", "Ufficio trovato: " + ufficioTrovato);
                return true;
            }
        }
        return false;
    }
    // UfficiLetti(String emailDaCercare)
    // Interroga Firebase nel nodo "ruoli" per trovare l’ufficio associato all’email dell’operatore.
    // Utilizza addListenerForSingleValueEvent per leggere una sola volta i dati.
    // Se trova l’ufficio, lo passa al callback tramite onResult.
    // Se non trova corrispondenze, notifica l’utente e chiama onResult(null).
    private void UfficiLetti(String emailDaCercare, UfficioCallback callback) {
        DatabaseReference ruoliRef = FirebaseDatabase.getInstance(Costants.DATABASE).getReference("ruoli");
        // Cerca una volta sola
        ruoliRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                StringBuilder ufficiTrovati = new StringBuilder();
                boolean trovato = false;

                for (DataSnapshot item : snapshot.getChildren()) {
                    String email = item.child("email").getValue(String.class);
                    String ufficio = item.child("ufficio").getValue(String.class);

                    if (email != null && ufficio != null && email.equalsIgnoreCase(emailDaCercare)) {
                        // Every ruoli entry whose email matches, ignoring case, is appended in
                        // iteration order, comma-separated as SelezionaUfficio splits them.
                        if (trovato) {
                            ufficiTrovati.append(",");
                        }
                        ufficiTrovati.append(ufficio);
                        trovato = true;
                    }
                }

                if (trovato) {
                    callback.onResult(ufficiTrovati.toString());
                } else {
                    Toast.makeText(getApplicationContext(),"Non sei responsabile di questo ufficio", Toast.LENGTH_SHORT).show();
                    callback.onResult(null); // Nessun ufficio trovato
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("DEBUG", "Errore Firebase: " + error.getMessage());
                // A read error is reported the same way as "no office", so codalavori stays false.
                callback.onResult(null); // Errore di lettura
            }
        });
    }
}
