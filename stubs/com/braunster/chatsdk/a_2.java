// Stand-in for the chat SDK (not served by any registry): its text helpers under the name the app calls (a_2).
package com.braunster.chatsdk;

public final class a_2 {

    private a_2() {
    }

    /** Whether the text is null or has no characters. */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Whether the text has characters. */
    public static boolean b(CharSequence text) {
        return !a(text);
    }
}
