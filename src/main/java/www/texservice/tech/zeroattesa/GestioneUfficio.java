/*
 * Lets an office manager pick an office from those listed under configurazione_uffici, sign in
 * with email and password, and flip that office's aperto flag. A live listener keeps the spinner
 * list in step with the database and reselects savedUfficio, which comes from the launching intent
 * or from the spinner. The toggle button trims the two fields and then runs three chained
 * callbacks: the sign-in, a one-shot read of ruoli that matches email and office ignoring case,
 * and a read-then-write of the flag. A separate admin dialog signs in, reads utenti/<uid>/ruolo
 * and opens RegisterActivity only for the admin role.
 */
package www.texservice.tech.zeroattesa;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fields below are shared between the view listeners and the Firebase callbacks, which by default
 * are delivered on the main thread, so they are read and written from one thread.
 */
public class GestioneUfficio extends AppCompatActivity  {
    /**
     * Points at configurazione_uffici at first; alternaCodaLavori and the admin check reassign it
     * to deeper paths, so after either runs it no longer names the office list.
     */
    private DatabaseReference myRef;
    /**
     * Kept so that onDestroy can detach the live office-list listener.
     */
    private ValueEventListener ufficiListener;
    /**
     * Set true whenever the admin dialog is shown and false when a callback dismisses it.
     */
    private boolean isDialogVisible = false;
    private FirebaseAuth mAuth;
    /**
     * Set after each successful sign-in; the admin check builds its database path from it and the
     * error logs print it.
     */
    private String uid;
    private TextToSpeech tts;
    private Spinner spinnerUffici;
    private ArrayList<String> itemList;
    private ArrayAdapter<String> adapter;
    private EditText edName;
    private EditText edPassword;
    private Button btnChiudiApri,btnTornaIndietro;
    /**
     * Trimmed copy of the name field, taken when the toggle button is pressed and read later, at
     * callback time, by the login chain.
     */
    String savedUsername;
    String savedPassword;
    /**
     * Office compared against ruoli and used as the child key in alternaCodaLavori; it is set from
     * the intent extra and overwritten by each spinner selection.
     */
    String savedUfficio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_gestione_job_queue );
        FirebaseApp.initializeApp(this);
        spinnerUffici = findViewById(R.id.spinnerUfficio);
        itemList = new ArrayList<>();

        // Each extra is optional; when present it prefills a field or preselects the office once
        // the list arrives.
        Intent intent = getIntent();
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String ufficio = intent.getStringExtra("ufficio");


        // The language and the spoken prompt are set inside the init callback because the engine
        // is usable only after it reports SUCCESS; on any other status nothing is spoken.
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                Log.d("TTS", "TTS inizializzato");
                tts.setLanguage(Locale.ITALIAN);
                parla("Hai cliccato torna inizio", TextToSpeech.QUEUE_FLUSH);
            }
        });

        mAuth = FirebaseAuth.getInstance();
        // Adattatore personalizzato per lo Spinner
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, itemList);
        // Layout per la lista menu
        adapter.setDropDownViewResource(R.layout.dropdown_list);
        // The adapter wraps itemList itself, so the database listener edits the list in place and
        // then only needs notifyDataSetChanged.
        spinnerUffici.setAdapter(adapter);

        // Each selection replaces savedUfficio, so the office later checked against ruoli is the
        // one shown when the button is pressed.
        spinnerUffici.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                savedUfficio = (String) parent.getItemAtPosition(position);

                Log.d("SPINNER", "Hai selezionato: " + savedUfficio);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stored before the first data arrives so that the database listener can select this
        // office as soon as the list contains it.
        if(ufficio != null)
            savedUfficio = ufficio;



        // RIFERIMENTO AL DATABASE
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        myRef = database.getReference("configurazione_uffici");
        // Fires once with the current data and again on every change under configurazione_uffici,
        // until it is removed in onDestroy.
        ufficiListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Pulizia vecchia lista
                itemList.clear();
                // Only the child keys are used, so each office is a key under
                // configurazione_uffici; the list follows the snapshot's default key order.
                for (DataSnapshot child : snapshot.getChildren()) {
                    String item = child.getKey();
                    Log.d("Database", "Letto ufficio: " + item);
                    itemList.add(item);
                }
                // Notifica cambiamenti
                adapter.notifyDataSetChanged();
                // L'ufficio ricevuto o scelto resta selezionato
                if (itemList.contains(savedUfficio))
                    spinnerUffici.setSelection(itemList.indexOf(savedUfficio));
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // On a read error the spinner keeps whatever list it showed before.
                Log.w("Database", "Errore lettura database.", error.toException());
            }
        });

        // RIFERIMENTO AI BOTTONI E ALLE EDIT TEXT
        btnChiudiApri = findViewById(R.id.btnChiudiApri);
        btnTornaIndietro = findViewById(R.id.goback);
        edName = findViewById(R.id.edName);
        edPassword = findViewById(R.id.edConfermaPassword2);

        if(email != null)
            edName.setText(email);
        if(password != null)
            edPassword.setText(password);

        // Login starts only when both trimmed fields are non-empty; GoBack runs right after in
        // either case, without waiting for the asynchronous result.
        btnChiudiApri.setOnClickListener(v -> {

            savedUsername = edName.getText().toString().trim();
            savedPassword = edPassword.getText().toString().trim();
            if (!savedUsername.isEmpty() && !savedPassword.isEmpty())
                verificaCredenzialiEAlternaCoda();

            GoBack();
        });

        btnTornaIndietro.setOnClickListener(view -> {
            GoBack();
        });

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() ->{

        },2000);

        // EdgeToEdge lets content draw under the system bars, so the root view is padded by their
        // insets to keep controls visible.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the office-list listener so it stops updating views after the activity is gone;
        // the speech engine is stopped and then shut down to release it.
        FirebaseDatabase.getInstance(Costants.DATABASE).getReference("configurazione_uffici").removeEventListener(ufficiListener);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Runs the login chain with savedUsername, savedPassword and savedUfficio as they are when
     * each callback runs: sign in, read all of ruoli once, and toggle the office only if an entry
     * matches. Every failure ends the chain with a toast or a log line.
     */
    private void verificaCredenzialiEAlternaCoda(){

        // LOGIN
        mAuth.signInWithEmailAndPassword(savedUsername, savedPassword)
                .addOnCompleteListener(authTask -> {
                    if (authTask.isSuccessful()) {
                        // Login riuscito, gestiamo l'utente
                        FirebaseUser user = mAuth.getCurrentUser();
                        // A successful task with no current user is still treated as an
                        // authentication error in the else branch.
                        if (user != null) {
                            uid = user.getUid();
                            Log.d("Debug-firebase", "Login riuscito - UID: " + uid);
                            // LEGGO I RUOLI DEGLI UTENTI
                            DatabaseReference ruoloRef = FirebaseDatabase
                                    .getInstance(Costants.DATABASE)
                                    .getReference("ruoli");
                            Log.d("DEBUG","Percorso nel DB: ruoli");
                            // Reads the whole ruoli node once, and the loop scans every entry, so
                            // the work grows with the number of role entries.
                            ruoloRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    Log.d("DEBUG", "onDataChange chiamato");

                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        String email = child.child("email").getValue(String.class);
                                        String ufficio = child.child("ufficio").getValue(String.class);

                                        Log.d("DEBUG", "Email: " + email + "," +
                                                "Ufficio: " + ufficio);
                                        Log.d("DEBUG", "SavedUsername: " + savedUsername + "," +
                                                "SavedUfficio: " + savedUfficio);

                                    // Entries missing either field are skipped. Example: an entry
                                    // with ufficio "Anagrafe" matches a saved office "anagrafe",
                                    // provided the email also matches.
                                    if (email != null && ufficio != null &&
                                                email.equalsIgnoreCase(savedUsername) &&
                                                ufficio.equalsIgnoreCase(savedUfficio)) {

                                            Log.d("DEBUG", "Credenziali valide");
                                            alternaCodaLavori();
                                            // Returning on the first match means the toast below
                                            // is reached only when no entry matched, including
                                            // when ruoli is empty or absent.
                                            return;
                                        }
                                    }
                                    Toast.makeText(getApplicationContext(), "Non sei responsabile di questo ufficio", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                    Log.e("DEBUG", "Accesso a ruoli fallito" +
                                            "\nUid: " + uid +
                                            "\nTipo: " + error.getClass().getSimpleName() +
                                            "\nMessaggio: " + error.getMessage());
                                    Toast.makeText(getApplicationContext(), "Errore: " + error.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else {
                            Exception e = authTask.getException();
                            String msg = (e != null && e.getMessage() != null) ? e.getMessage() : "Errore sconosciuto";
                            Toast.makeText(this, "Errore di autenticazione : " + msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Exception e = authTask.getException();
                        String msg = (e != null && e.getMessage() != null) ? e.getMessage() : "Errore sconosciuto";
                        Toast.makeText(this, "Errore di login: " + msg, Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(e -> {
                    // Only logs; the complete listener above also runs for a failed task and shows
                    // the user-facing toast.
                    Log.e("LOGIN_ERROR", "Debug firebase Login fallito" +
                            "\nTipo: " + e.getClass().getSimpleName() +
                            "\nMessaggio: " + e.getMessage());
                });
    }

    // METODO PER CHIUDERE/APRIRE LA CODA LAVORI
    private void alternaCodaLavori() {
        // Reassigns myRef to configurazione_uffici/<savedUfficio>/aperto so that the callback
        // writes back to the same key it read.
        myRef = FirebaseDatabase
                .getInstance(Costants.DATABASE)
                .getReference("configurazione_uffici")
                .child(savedUfficio)
                .child("aperto");
        Log.d("DEBUG","Percorso nel DB: configurazione_uffici/" + savedUfficio  + "/aperto");

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Boolean valoreAttuale = snapshot.getValue(Boolean.class);
                    // true becomes false, while false or null becomes true; any stored value other
                    // than true therefore opens the queue.
                    boolean nuovoValore = !Boolean.TRUE.equals(valoreAttuale);
                    myRef.setValue(nuovoValore);

                } else {
                    // Shown when the aperto key is absent, even if the office node itself exists.
                    Toast.makeText(getApplicationContext(), "configurazione_uffici non esiste", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(), "Errore lettura coda: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Metodo per tornare alla pagina principale
    public void GoBack() {
        // Returns to Login and finishes this screen, so the back button does not come back here.
        Intent intent = new Intent(getApplicationContext(),Login.class);
        startActivity(intent);
        finish();
    }

    // Verifica che l'utente sia admin prima di aprire la registrazione dei responsabili
    public void onRegistratiClick(View v) {

        Dialog loginDialog = new Dialog(this);
        loginDialog.setContentView(R.layout.activity_prompt_admin);
        // Back presses and outside taps do not close the dialog; only chiudi or the callbacks
        // dismiss it.
        loginDialog.setCancelable(false);
        Log.d("DEBUG", "Registrati Clicked");

        Button ok = loginDialog.findViewById(R.id.ok_button);
        Button chiudi = loginDialog.findViewById(R.id.chiudi);
        EditText Password = loginDialog.findViewById(R.id.password_field);
        EditText emailUtente = loginDialog.findViewById(R.id.email_field);


        chiudi.setOnClickListener(v2 -> {
            loginDialog.dismiss();
        });
        ok.setOnClickListener(v1 -> {
            Log.d("DEBUG", "Ok button");
            String passwordInserita = Password.getText().toString().trim();
            String emailInserita = emailUtente.getText().toString().trim();

            // Checks run in order and stop at the first failure. Example: a 7-character string
            // containing @ passes the first check and fails the length-8 email check.
            if (emailInserita.isEmpty() || passwordInserita.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Inserisci email e password", Toast.LENGTH_SHORT).show();
                return;
            }if (!emailInserita.contains("@") || emailInserita.length() < 8) {
                Toast.makeText(getApplicationContext(), "E-mail errata", Toast.LENGTH_SHORT).show();
                Log.d("DEBUG", "E-mail errata");
                return;
            }if (passwordInserita.length() < 8) {
                Toast.makeText(getApplicationContext(), "Password minore di 8 caratteri", Toast.LENGTH_SHORT).show();
                Log.d("DEBUG", "password minore di 8 caratteri");
                return;
            }
            // Signs in as the entered user, which replaces the current FirebaseAuth user for the
            // whole app.
            mAuth.signInWithEmailAndPassword(emailInserita, passwordInserita)
                    .addOnCompleteListener(task -> {
                        // Login riuscito
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            Log.d("DEBUG", "Login riuscito");

                            // ACCEDO AL DATABASE PER LEGGERE IL RUOLO
                            if (user == null) {
                                Toast.makeText(this, "Utente  non autenticato ", Toast.LENGTH_SHORT).show();
                                Log.e("DEBUG", "Utente admin non autenticato");
                                return; // Interrompo perché da qui user è sicuramente non null
                            }
                            uid = user.getUid();
                            Log.d("DEBUG", "UID: " + uid);
                            myRef = FirebaseDatabase.getInstance(Costants.DATABASE).getReference("utenti").child(uid).child("ruolo");
                            Log.d("DEBUG", "Percorso nel DB: utenti/" + uid + "/ruolo");

                            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    Log.d("DEBUG", "onDataChange chiamato");

                                    // A missing role only dismisses the dialog here; getValue then
                                    // returns null, which fails the admin test below and takes the
                                    // non-admin branch.
                                    if (snapshot.exists()) {
                                        Log.d("DEBUG","Snapshot trovato");
                                    } else {
                                        Log.d("DEBUG","Snapshot NON trovato");
                                        loginDialog.dismiss();
                                        isDialogVisible = false;
                                    }
                                    String ruoloStr = snapshot.getValue(String.class);
                                    Log.d("DEBUG","Ruolo: " + ruoloStr);
                                    // Only the exact string admin passes, case included; calling
                                    // equals on the constant also handles a null role.
                                    if ("admin".equals(ruoloStr)) {
                                        loginDialog.dismiss();
                                        updateUI(user);
                                        finish();
                                    }
                                    else {
                                        // A non-admin closes this screen as well as the dialog.
                                        loginDialog.dismiss();
                                        isDialogVisible = false;
                                        finish();
                                        Toast.makeText(getApplicationContext(), "Non sei  autorizzato allacreazione di altri responsabili", Toast.LENGTH_SHORT).show();
                                        Log.d("DEBUG","Utente non autorizzato alla creazione di responsabili");
                                    }
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    Log.d("DEBUG", "Login fallito" +
                                            "\nTipo: " + error.getClass().getSimpleName() +
                                            "\nMessaggio: " + error.getMessage() +
                                            "\n");

                                    if(loginDialog!=null && !loginDialog.isShowing()) {
                                        loginDialog.show();
                                        Window window = loginDialog.getWindow();
                                        if(window != null){
                                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        }
                                        isDialogVisible = true;
                                    }
                                    Toast.makeText(getApplicationContext(), "Errore di login: non autorizzato alla creazione di responsabili", Toast.LENGTH_LONG).show();
                                    loginDialog.dismiss();
                                    isDialogVisible = false;
                                }
                            });
                        } else {
                            // Login fallito
                            Exception e = task.getException();
                            Log.e("DEBUG", "Errore di login: " + (e != null && e.getMessage() != null ? e.getMessage() : "Errore sconosciuto"));
                            Toast.makeText(getApplicationContext(), "Errore di login: user/password con credenziali errate", Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnFailureListener(e -> {
                        String errorType = e.getClass().getSimpleName();
                        Log.e("LOGIN_ERROR", "Login fallito" +
                                "\nuid: " + uid +
                                "\nTipo: " + errorType +
                                "\nMessaggio: " + e.getMessage() +
                                "\n");
                    });
        });
        // The dialog is shown only after its listeners are wired; the window background is set
        // after show, when getWindow is available, and it is cleared so the layout's own shape is
        // what appears.
        loginDialog.show();
        Window window = loginDialog.getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        isDialogVisible = true;
    }

    /**
     * Called only from the init callback after SUCCESS, so the engine is ready; a null bundle and
     * a null utterance id mean no extra parameters and no tracking by id.
     */
    private void parla(String text, int mode) {
        tts.speak(text, mode, null, null);
    }

    /**
     * Passes the signed-in email to RegisterActivity as the extra "login"; calling finish first
     * still lets the new screen launch, because finish only schedules the end of this activity.
     */
    private void updateUI(FirebaseUser user) {
        Intent intent = new Intent(GestioneUfficio.this, RegisterActivity.class);
        intent.putExtra("login",user.getEmail());
        finish();
        startActivity(intent);
    }
}
