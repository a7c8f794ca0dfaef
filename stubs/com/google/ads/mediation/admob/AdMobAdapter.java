// Stand-in for the AdMob mediation adapter (not served by any registry): only its class is named, as the key of request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
