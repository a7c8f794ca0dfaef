// Stand-in for the location SDK's IxtaZa entry point (not served by any registry): this build starts no tracking, so stopping has nothing to end.
package com.ixtaza.android.core;

public final class IxtaZa {
    private static final IxtaZa INSTANCE = new IxtaZa();

    private IxtaZa() {
    }

    public static IxtaZa getInstance() {
        return INSTANCE;
    }

    /** No tracking is ever started in this build, so there is nothing to stop. */
    public void stopTracking() {
    }
}
