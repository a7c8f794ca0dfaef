/*
 * Reports connectivity by asking ConnectivityManager about its wifi and mobile networks only.
 * isNetworkAvailable and isConnected answer whether either one is connected or connecting.
 * getNetworkType ranks wifi above mobile, and getPreloadLimit maps that type to a count. A missing
 * ConnectivityManager counts as offline.
 */
package com.syledor.tools.net.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkConfig {
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        boolean flag_wifi, flag_mobile;
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // isConnectedOrConnecting counts a network that is still coming up as available.
        flag_wifi = info != null && info.isConnectedOrConnecting();
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        flag_mobile = info != null && info.isConnectedOrConnecting();
        if (!flag_wifi) return flag_mobile;
        return true;
    }

    // Returns 1 for wifi, 0 for mobile data, 2 when neither is connected.
    public static int getNetworkType(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            boolean flag_wifi, flag_mobile;
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            flag_wifi = info != null && info.isConnectedOrConnecting();
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            flag_mobile = info != null && info.isConnectedOrConnecting();
            // Wifi is checked first, so when both networks are up the result is 1.
            if (flag_wifi) return 1;
            if (flag_mobile) return 0;
        }
        return 2;
    }

    public static boolean isConnected(Context con) {
        return isNetworkAvailable(con);
    }

    /**
     * How many items ahead a list may preload images for: 3 on wifi, 1 on mobile data, none
     * offline.
     */
    public static int getPreloadLimit(Context con) {
        // Other transports, such as ethernet, are not checked; they yield type 2 and therefore a
        // limit of 0.
        switch (getNetworkType(con)) {
            case 1:
                return 3;
            case 0:
                return 1;
            default:
                return 0;
        }
    }
}
