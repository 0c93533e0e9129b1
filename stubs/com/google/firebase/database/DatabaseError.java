// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a failed read. The
// in-memory tree has no access rules, so no read fails.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
