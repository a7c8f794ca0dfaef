// Stand-in for MoPub's consent manager (not served by any registry): records the consent choice in the log; no ad is ever served.
package com.mopub.common.privacy;

import android.util.Log;

public final class PersonalInfoManager {

    private static final String TAG = "MoPubConsent";

    public void grantConsent() {
        // This only logs, where MoPub's own manager stores the consent state.
        Log.i(TAG, "consent granted");
    }

    public void revokeConsent() {
        Log.i(TAG, "consent revoked");
    }
}
