// Stand-in for the chat SDK (not served by any registry): its error (code and message) under the name the app calls (c.a_2).
package com.braunster.chatsdk.c;

/** An error passed to fail callbacks; the app uses code 10 (no signed-in user), 19 and 105. */
public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code) {
        this(code, null);
    }

    private a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static a_2 a(int code, String message) {
        return new a_2(code, message);
    }

    @Override
    public String toString() {
        return message == null ? "chat error " + code : "chat error " + code + ": " + message;
    }
}
