// Stand-in for Google's ad consent store (not served by any registry): no consent service is reachable, so a status set by the app is only logged.
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

public final class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    /**
     * Only logged here; the real consent SDK stores the status on the device.
     */
    public void setConsentStatus(ConsentStatus status) {
        Log.i("AdConsent", "consent status " + status);
    }
}
