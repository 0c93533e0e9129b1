// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a database error.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
