// Stand-in for the Firebase Realtime Database client (not served by any registry): DatabaseError under the name the chat code calls (c).
package com.google.firebase.database;

/** Why a listener was cancelled or a write failed. Every error made is a DatabaseError. */
public abstract class c {
    private final int code;
    private final String message;
    private final String details;

    c(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    final int code() {
        return code;
    }

    /** The message. */
    public String c() {
        return message;
    }

    /** The details. */
    public String d() {
        return details;
    }
}
