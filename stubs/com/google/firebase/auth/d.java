// Stand-in for Firebase Authentication (not served by any registry): GetTokenResult under the name the chat code calls (d).
package com.google.firebase.auth;

public class d {
    private final String token;

    d(String token) {
        this.token = token;
    }

    /** The ID token. */
    public String a() {
        return token;
    }
}
