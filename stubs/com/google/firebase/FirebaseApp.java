// Stand-in for Firebase core (not served by any registry): the app whose context the other Firebase stand-ins use.
package com.google.firebase;

import android.content.Context;

/**
 * The default app. The real library starts it from a content provider; here the application calls
 * initializeApp(context) once (the instance id needs a context to keep its token and to tell the
 * refresh service). Without it the auth and database stand-ins still work.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null || defaultApp.context == null) {
            defaultApp = new FirebaseApp(context == null ? null : context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(null);
        }
        return defaultApp;
    }

    /** The application context, or null when initializeApp was not called. */
    public Context getApplicationContext() {
        return context;
    }
}
