/*
 * Registers an office manager. onCreate fills the office spinner from the keys under
 * configurazione_uffici through a listener that stays attached until onDestroy, and onStart caches
 * the signed-in user. When the register button is pressed, btnClickRegistrati checks the form and
 * requires that cached user. It then calls creaResponsabile, which writes one record under
 * crea_responsabile and then one under ruoli, both using the same push key. Only after both writes
 * succeed does the activity close and open GestioneUfficio with the entered values.
 */
package www.texservice.tech.zeroattesa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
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
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    /**
     * The callback receives true only after both database writes in creaResponsabile succeed, and
     * false on any failure along the way.
     */
    public interface FirebaseCallback {
        void onComplete(boolean success);
    }


    /**
     * Set in onStart and only read in btnClickRegistrati, so the click sees the user as of the
     * last onStart, not a fresh lookup.
     */
    private FirebaseUser currentUser;
    private FirebaseAuth auth;
    private EditText mEmail, mPassword, mConfermaPassword;
    private Spinner spinnerUffici;
    private ArrayList<String> itemList;
    private ArrayAdapter<String> adapter;
    private DatabaseReference myRef;
    private ValueEventListener ufficiListener;
    /**
     * Stays null until the spinner reports a selection, which makes isValidOffice fail while the
     * office list is still empty.
     */
    private String savedUfficio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // The login extra is only logged; nothing else on this screen depends on it.
        if (intent != null && intent.hasExtra("login")) {
            String messaggio = intent.getStringExtra("login");
            Log.d("DEBUG", "Ricevuto: " + messaggio);
        }
        FirebaseApp.initializeApp(this);
        auth = FirebaseAuth.getInstance();
        spinnerUffici = findViewById(R.id.spinnerUfficio);
        mEmail = findViewById(R.id.edEmail);
        mPassword = findViewById(R.id.edPassword3);
        mConfermaPassword = findViewById(R.id.edConfermaPassword2);
        // This is the adapter's backing list: the database listener clears and refills it in
        // place, then tells the adapter to redraw.
        itemList = new ArrayList<>();
        // Imposta l'adattatore
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, itemList);
        // Imposta il layout per gli item del dropdown
        adapter.setDropDownViewResource(R.layout.dropdown_list);

        spinnerUffici.setAdapter(adapter);
        spinnerUffici.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ottieni l'elemento selezionato
                savedUfficio = (String) parent.getItemAtPosition(position);
                Log.d("SPINNER", "Hai selezionato: " + savedUfficio);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Non fare nulla
            }
        });
        FirebaseDatabase database = FirebaseDatabase.getInstance(Costants.DATABASE);
        myRef = database.getReference("configurazione_uffici");
        // Ascoltatore che rimane attivo fino a onDestroy
        ufficiListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each onDataChange delivers the whole node, so without the clear every update
                // would append the office names again.
                itemList.clear(); // Pulisce la lista prima di riempirla

                // Itera su tutti i nodi
                for (DataSnapshot ufficioSnapshot : dataSnapshot.getChildren()) {

                    // La chiave del nodo è il nome dell'ufficio
                    String ufficioNome = ufficioSnapshot.getKey();
                    Log.d("Firebase", "Letto ufficio: " + ufficioNome);
                    itemList.add(ufficioNome); // Aggiunge il valore alla lista dell'adattatore
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the spinner keeps whatever list it showed before.
                Log.w("Firebase", "Errore lettura database.", databaseError.toException());
            }
        });


        // Because EdgeToEdge draws under the system bars, the root view is padded by the bar
        // insets to keep the form clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching stops database callbacks from touching the adapter of a destroyed activity;
        // this relies on onCreate having set both myRef and ufficiListener.
        myRef.removeEventListener(ufficiListener);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null)
        currentUser = auth.getCurrentUser();
        if (currentUser != null) {

            Toast.makeText(this,"Utente già loggato ",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Checks run in a fixed order: office, then email, then password length, then confirmation.
     * The first one that fails shows its toast and stops, so with a valid office and the email
     * "abc" only "E-mail non valida" appears and the password is never checked.
     */
    public void btnClickRegistrati(View view) {
        String password = mPassword.getText().toString().trim();
        String email = mEmail.getText().toString().trim();


        if (isValidOffice(savedUfficio)) {
            if (isValidEmail(email)) {
                if (isLengthOK(password)) {
                    if (ConfermaPasswordIsEqualtoPassword(password)) {

                        // Verifica se l'utente è autenticato
                        if (currentUser == null) {
                            Log.d("DEBUG", "Utente NON autenticato");
                            Toast.makeText(this, "Utente NON autenticato", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("DEBUG", "Utente autenticato: " + currentUser.getEmail());

                            // Chiama la funzione con callback
                            creaResponsabile(email, password, savedUfficio, success -> {
                                if (success) {
                                    Toast.makeText(getApplicationContext(), "Responsabile creato con successo", Toast.LENGTH_SHORT).show();
                                    Log.d("DEBUG", "Responsabile creato con successo.");
                                    // AVVIO ACTIVITY 2 E PASSI I VALORI
                                    Intent intent = new Intent(RegisterActivity.this, GestioneUfficio.class);
                                    intent.putExtra("email", email);
                                    intent.putExtra("password", password);
                                    intent.putExtra("ufficio", savedUfficio);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Errore durante la creazione.", Toast.LENGTH_SHORT).show();
                                    Log.e("DEBUG", "Errore durante la creazione.");
                                }
                            });
                        }

                    } else {
                        Toast.makeText(this, "Conferma password e password non coincidono ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Lunghezza password minore di 8 caratteri ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "E-mail non valida ", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Ufficio non valido ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The length is counted after trimming, so "  abc12345  " counts 8 characters and passes.
     */
    private boolean isLengthOK(String password) {
        if (password.length() >= 8)
            return true;
        return false;
    }

    private boolean isValidOffice(String savedUfficio) {
        return savedUfficio != null && savedUfficio.trim().length() > 0;

    }

    /**
     * Only the presence of "@" is checked: "a@" passes and "a.b.c" fails.
     */
    private boolean isValidEmail(String email) {
        if (email.contains("@"))
            return true;

        return false;
    }

    private boolean ConfermaPasswordIsEqualtoPassword(String password) {

        // The confirmation is trimmed the same way as the password, so "Segreto12 " and
        // "Segreto12" match.
        String confermaPassword = mConfermaPassword.getText().toString().trim();
        if ((confermaPassword.equals(password)) && (password.length() >= 8)) {
            return true;
        }

        return false;
    }

    /**
     * Opens GestioneUfficio with the same three extra keys as a successful registration, but each
     * set to an empty string.
     */
    public void GoBack(View view) {
        // AVVIO ACTIVITY 2 CON VALORI VUOTI
        Intent registra = new Intent(RegisterActivity.this, GestioneUfficio.class);
        registra.putExtra("email", "");
        registra.putExtra("password", "");
        registra.putExtra("ufficio", "");
        finish();
        startActivity(registra);
    }

    public void creaResponsabile(String email, String password, String ufficio, FirebaseCallback callback) {
        try {
            // Both records share one key, so the entries under crea_responsabile and ruoli can be
            // matched to each other.
            DatabaseReference rootRef = FirebaseDatabase.getInstance(Costants.DATABASE).getReference();
            // La chiave push è unica: nessun responsabile già registrato viene sovrascritto
            String chiave = rootRef.child("ruoli").push().getKey();

            DatabaseReference crearespRef = rootRef
                    .child("crea_responsabile")
                    .child(chiave);
            // The crea_responsabile record holds email, password and office, while the ruoli
            // record holds only email and office.
            Map<String, String> creaData = new HashMap<>();
            creaData.put("email", email);
            creaData.put("password", password);
            creaData.put("ufficio", ufficio);

            DatabaseReference ruoliRef = rootRef
                    .child("ruoli")
                    .child(chiave);
            Map<String, String> ruoliData = new HashMap<>();
            ruoliData.put("email", email);
            ruoliData.put("ufficio", ufficio);

            // The ruoli write starts only after the crea_responsabile write succeeds; if the
            // second write fails, the callback gets false while the first record stays written.
            crearespRef.setValue(creaData).addOnSuccessListener(aVoid -> {
                ruoliRef.setValue(ruoliData).addOnSuccessListener(aVoid1 -> {
                    callback.onComplete(true);
                }).addOnFailureListener(e -> {
                    Log.e("DEBUG", "Errore scrittura in /ruoli/", e);
                    callback.onComplete(false);
                });

            }).addOnFailureListener(e -> {
                Log.e("DEBUG", "Errore scrittura in /crea_responsabile/", e);
                callback.onComplete(false);
            });

        } catch (Exception e) {
            // This catch only covers exceptions thrown while building the references and starting
            // the writes; failures of the writes themselves arrive through the failure listeners
            // above.
            Log.e("DEBUG", "Errore in creaResponsabile(): " + e.getMessage(), e);
            callback.onComplete(false);
        }
    }
}
