// Stand-in for com.google.firebase:firebase-auth (a sign-in service, not rebuilt here): signs in
// anonymously with a random uid, or with an e-mail and password that the database holds under
// /crea_responsabile (where the app registers managers), the entry's key being the uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // Each call makes a new random uid and returns a task that is already complete. The real
        // FirebaseAuth keeps an anonymous user that is already signed in and completes
        // asynchronously.
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null);
        return Tasks.forResult(new AuthResult() { });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance().getReference("crea_responsabile")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot accounts) {
                        for (DataSnapshot account : accounts.getChildren()) {
                            String accountEmail = account.child("email").getValue(String.class);
                            if (email.equalsIgnoreCase(accountEmail)
                                    && password.equals(account.child("password").getValue(String.class))) {
                                currentUser = new FirebaseUser(account.getKey(), accountEmail);
                                result.setResult(new AuthResult() { });
                                return;
                            }
                        }
                        // This is a plain Exception, where the real service fails with a
                        // FirebaseAuthException subclass.
                        result.setException(new Exception("The e-mail address or the password is not valid."));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        result.setException(error.toException());
                    }
                });
        return result.getTask();
    }
}
