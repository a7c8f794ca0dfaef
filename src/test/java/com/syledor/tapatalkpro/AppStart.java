/*
 * Runs the app's start inside one Robolectric test so it can be driven from a main method. main
 * passes an optional activity name through a system property and runs the test with JUnitCore. The
 * test starts the local server and launches either the manifest's launcher or a screen prepared by
 * ScreenSetup. It lets the main looper run until a dialog shows or time runs out, then prints the
 * visible texts of the window and of any showing dialog before it stops the server.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/**
 * Starts the app under Robolectric on the local stand-in server and prints what the screen shows.
 * Not a test by name (surefire only picks *Test), so `mvn test` does not run it; run it with
 *   mvn -q test-compile exec:java                       (the manifest's launcher)
 *   mvn -q test-compile exec:java -Dexec.args=<activity class name>   (that screen, behind the licence check)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // a system property, because the test runs in Robolectric's class loader with its own copy of this class
        if (args.length > 0) {
            System.setProperty("appstart.screen", args[0]);
        }
        Result result = new JUnitCore().run(AppStart.class);
        // JUnitCore.run prints nothing by itself, so failure traces are written here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind; exec:java joins them, so exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("appstart.screen");
        LocalServer server = TestSupport.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch;
            // With no screen named, this is the package's own launch intent, as a home-screen tap
            // would send.
            if (screen == null) {
                launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
                }
            } else {
                launch = ScreenSetup.prepare(app, server, screen);
            }
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
            // Allows 25 seconds for the launcher and 5 for a prepared screen; settle returns early
            // once a dialog shows.
            settle(screen == null ? 25000 : 5000);

            System.out.println("=== " + app.getClass().getSimpleName() + " started " + cls.getName() + " ===");
            dump(activity.getWindow().getDecorView(), "");
            // Only the latest dialog is printed, and only while it still shows.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("--- dialog ---");
                dump(dialog.getWindow().getDecorView(), "");
            }
            System.out.println("=== end of screen ===");
        } finally {
            // Runs in finally, so a failed launch still stops the server.
            server.stop();
        }
    }

    /** Runs the main looper while background requests answer, until a dialog shows or the time is up. */
    static void settle(long millis) throws InterruptedException {
        // Checks every 50 ms, so 5000 gives about 100 passes before time-out. The last idle runs
        // work posted during the final sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Prints each visible text view that has non-empty text, with two more spaces of indent per
     * level; a hidden view skips its whole subtree.
     */
    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
