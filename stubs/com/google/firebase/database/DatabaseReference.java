// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a path in the
// in-memory tree. Writes return real Tasks of the served play-services-tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", FirebaseDatabase.segments(path + "/" + pathString)));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.key(FirebaseDatabase.segments(path));
    }

    public Task<Void> setValue(Object value) {
        return updateChildren(Collections.singletonMap("", value));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * The write is applied at once and the returned task is already complete. The real client
     * completes it only after the server confirms the write.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.write(path, update);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
