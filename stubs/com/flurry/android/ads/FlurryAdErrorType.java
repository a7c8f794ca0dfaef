// Stand-in for Flurry's ad error kinds (not served by any registry).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH,
    RENDER,
    CLICK
}
