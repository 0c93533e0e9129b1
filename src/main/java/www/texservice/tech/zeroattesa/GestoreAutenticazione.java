/*
 * Checks credentials for reuse elsewhere: it signs in with a fixed email and password, then
 * reports through AuthCallback whether that email appears in any ruoli entry. The constructor only
 * stores the inputs. verificaCredenziali starts the asynchronous chain, and each path that reaches
 * a decision calls onResult exactly once, with a toast on the negative ones. Unlike the activity's
 * check, an entry's office must be present but is not compared.
 */
package www.texservice.tech.zeroattesa;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class GestoreAutenticazione {

    /**
     * Receives true only after a successful sign-in and a matching ruoli entry; otherwise it
     * receives false.
     */
    public interface AuthCallback {
        void onResult(boolean success);
    }

    /**
     * Used only to show toasts.
     */
    private final Context context;
    private final String savedUsername;
    private final String savedPassword;
    private final FirebaseAuth mAuth;
    /**
     * Set on a successful sign-in and only used in log output.
     */
    private String uid;

    /**
     * Stores the inputs without validating them; the FirebaseAuth instance is the shared default
     * one.
     */
    public GestoreAutenticazione(Context context, String savedUsername, String savedPassword) {
        this.context = context;
        this.savedUsername = savedUsername;
        this.savedPassword = savedPassword;
        this.mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Each call starts a new sign-in, which replaces the app's current user; the callback runs
     * from a Firebase listener.
     */
    public void verificaCredenziali(AuthCallback callback) {
        mAuth.signInWithEmailAndPassword(savedUsername, savedPassword)
                .addOnCompleteListener(authTask -> {
                    if (authTask.isSuccessful()) {
                        FirebaseUser user = mAuth.getCurrentUser();
                        if (user != null) {
                            uid = user.getUid();
                            Log.d("Debug-firebase", "Login riuscito - UID: " + uid);

                            DatabaseReference ruoloRef = FirebaseDatabase
                                    .getInstance(Costants.DATABASE)
                                    .getReference("ruoli");

                            ruoloRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        String email = child.child("email").getValue(String.class);
                                        String ufficio = child.child("ufficio").getValue(String.class);

                                        // Any entry whose email matches, ignoring case, counts
                                        // whatever its office. Example: entries for offices
                                        // Anagrafe and Tributi both match the same email.
                                        if (email != null && ufficio != null &&
                                                email.equalsIgnoreCase(savedUsername)) {

                                            Log.d("DEBUG", "Credenziali valide");
                                            callback.onResult(true);
                                            return;
                                        }
                                    }

                                    // Reached only after every entry was scanned without a match,
                                    // including an empty or absent ruoli node.
                                    Toast.makeText(context, "Non sei responsabile di questo ufficio", Toast.LENGTH_SHORT).show();
                                    callback.onResult(false);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    Log.e("DEBUG", "Accesso a ruoli fallito" +
                                            "\nUid: " + uid +
                                            "\nTipo: " + error.getClass().getSimpleName() +
                                            "\nMessaggio: " + error.getMessage());
                                    Toast.makeText(context, "Errore: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    callback.onResult(false);
                                }
                            });
                        } else {
                            // A successful task with no current user is reported as an
                            // authentication error.
                            mostraErrore(authTask.getException(), "Errore di autenticazione");
                            callback.onResult(false);
                        }
                    } else {
                        mostraErrore(authTask.getException(), "Errore di login");
                        callback.onResult(false);
                    }
                }).addOnFailureListener(e -> {
                    // Only logs; the complete listener also runs on failure and has already called
                    // the callback, so it is not called twice.
                    Log.e("LOGIN_ERROR", "Debug firebase Login fallito" +
                            "\nTipo: " + e.getClass().getSimpleName() +
                            "\nMessaggio: " + e.getMessage());
                });
    }

    /**
     * Falls back to a fixed text when the exception or its message is null.
     */
    private void mostraErrore(Exception e, String prefix) {
        String msg = (e != null && e.getMessage() != null) ? e.getMessage() : "Errore sconosciuto";
        Toast.makeText(context, prefix + ": " + msg, Toast.LENGTH_LONG).show();
    }
}
