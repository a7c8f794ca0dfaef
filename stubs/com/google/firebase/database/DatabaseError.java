// Stand-in for the Firebase Realtime Database client (not served by any registry): DatabaseError with the plain names some callers use.
package com.google.firebase.database;

public class DatabaseError extends c {

    DatabaseError(int code, String message, String details) {
        super(code, message, details);
    }

    public int getCode() {
        return code();
    }

    public String getMessage() {
        return c();
    }

    public String getDetails() {
        return d();
    }
}
