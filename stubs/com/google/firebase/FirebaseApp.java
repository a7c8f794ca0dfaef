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

    private Context context;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = getInstance();
        if (app.context == null && context != null) {
            app.context = context.getApplicationContext();
        }
        return app;
    }

    /**
     * Creates the default app on first use, unlike the real FirebaseApp, which throws
     * IllegalStateException when the default app was never initialized.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    /** The application context, or null when initializeApp was not called. */
    public synchronized Context getApplicationContext() {
        return context;
    }
}
