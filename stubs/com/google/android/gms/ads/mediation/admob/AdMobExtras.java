// Stand-in for Google Mobile Ads' AdMobExtras (not served by any registry): the extra key/values of a request that no network fills.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    public AdMobExtras(Bundle extras) {
    }
}
