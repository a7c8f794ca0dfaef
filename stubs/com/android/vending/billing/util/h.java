// Stand-in for the billing helper's result (obfuscated name kept; not served by any registry): a response code and message.
package com.android.vending.billing.util;

public final class h {

    public static final int RESPONSE_OK = 0;

    private final int response;
    private final String message;

    public h(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** Success. */
    public boolean a() {
        return response == RESPONSE_OK;
    }

    /** Failure. */
    public boolean b() {
        return !a();
    }

    @Override
    public String toString() {
        // The library's result spells the response out in words; this stub prints the bare code.
        return "IabResult: " + message + " (response " + response + ")";
    }
}
