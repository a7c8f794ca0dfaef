// Stand-in for Flurry's GDPR consent value (not served by any registry).
package com.flurry.android;

import java.util.HashMap;
import java.util.Map;

public final class FlurryConsent {

    private final boolean gdprScope;
    private final Map<String, String> consentStrings;

    public FlurryConsent(boolean gdprScope, Map<String, String> consentStrings) {
        this.gdprScope = gdprScope;
        this.consentStrings = new HashMap<>(consentStrings);
    }

    @Override
    public String toString() {
        return "gdprScope=" + gdprScope + " " + consentStrings;
    }
}
