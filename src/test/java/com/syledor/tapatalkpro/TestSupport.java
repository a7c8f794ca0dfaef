/*
 * Helpers for Robolectric tests that drive the app against the local server. startServer must run
 * first in each test: it drops process singletons and points the backend setting at the new
 * server. waitFor is the core loop the other waits build on, idling the main looper so callbacks
 * from background requests are delivered on the test thread. signIn, openForum, awaitText,
 * awaitStarted and pause all poll through it. The find helpers walk the view tree depth first and
 * skip any view that is not visible, together with its children.
 */
package com.syledor.tapatalkpro;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.AppConfig;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import localserver.Backend;
import localserver.LocalServer;

/**
 * What the tests and AppStart share: the local stand-in server with the backend setting pointed at it, an app
 * account signed in through the app's own sign-in call, and a forum on the local server followed by that account.
 */
public final class TestSupport {

    /**
     * Checked by waitFor after each idle of the main looper, so it sees results delivered by that
     * idle.
     */
    public interface Condition {
        boolean done();
    }

    private TestSupport() {
    }

    /**
     * Singletons are dropped before the server starts, so nothing made for an earlier server is
     * reused. The override then points the app's backend at this server's base URL.
     */
    public static LocalServer startServer() throws Exception {
        forgetProcessState();
        LocalServer server = LocalServer.start();
        AppConfig.setBackendOverride(server.getBaseUrl());
        return server;
    }

    /**
     * Each test is a fresh start of the app, but the JVM keeps the singletons an earlier test made
     * (live forum statuses, sessions, caches, HTTP clients with their cookies, the event bus): they are
     * dropped.
     */
    private static void forgetProcessState() throws Exception {
        // Only the listed classes are reset; a singleton left off the list keeps its state from
        // one test to the next.
        Class<?>[] singletons = {com.syledor.tapatalkpro.forum.conversation.ConversationManager.class,
                com.syledor.tapatalkpro.bean.UserSession.class, com.syledor.tapatalkpro.cache.UserCache.class,
                com.syledor.tapatalkpro.cache.CacheManager.class,
                com.syledor.tools.net.net.okhttp.OkForumHttpUtils.class,
                com.syledor.tools.net.net.okhttp.OkDirectoryHttpUtils.class};
        for (Class<?> singleton : singletons) {
            // Each listed class needs a static field named instance; without one getDeclaredField
            // throws and the start fails.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static; the null value drops the kept
            // instance.
            instance.set(null, null);
        }
        // The event bus's main-thread poster may still count a delivery the last test's looper dropped,
        // and would then never deliver a background thread's event again.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The same reflective reset, applied to EventBus's static default instance.
        bus.set(null, null);
    }

    /** Runs the main looper while background requests answer, until the condition holds; false on time-out. */
    public static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        // Checks every 20 ms, so 10000 gives about 500 passes. After time-out, one more idle and
        // check let a result posted during the final sleep still count as success.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.done()) {
                return true;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return condition.done();
    }

    /** Waits as waitFor does, and fails the test if the condition does not hold within the time. */
    public static void assertWaitFor(Condition condition, long millis) throws InterruptedException {
        org.junit.Assert.assertTrue(waitFor(condition, millis));
    }

    /** Waits as waitFor does, and fails the test with the message if the condition does not hold within the time. */
    public static void assertWaitFor(String message, Condition condition, long millis) throws InterruptedException {
        org.junit.Assert.assertTrue(message, waitFor(condition, millis));
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static android.view.View findText(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // Uses contains on the string form, so Welcome also matches Welcome back, and an empty
        // text matches the first visible text view.
        if (root instanceof android.widget.TextView
                && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under root whose text is exactly the given text, or null. */
    public static android.view.View findExactText(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // An exact match on the string form; text is the receiver, so a null text argument throws
        // NullPointerException.
        if (root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findExactText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under view, depth first, each followed by '|'. */
    public static String texts(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // A visible text view with empty text still adds its '|'; for example, views A, empty and
        // B give A||B|.
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits up to the time until a view under root shows the text (as findText); returns that view, or null. */
    public static android.view.View awaitText(final android.view.View root, final String text, long millis)
            throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean done() {
                return findText(root, text) != null;
            }
        }, millis);
        // Looked up again after waiting, because waitFor only reports whether the text was found,
        // not where.
        return findText(root, text);
    }

    /** The list row holding the view: its ancestor (or itself) whose parent is a RecyclerView; null for null. */
    public static android.view.View rowOf(android.view.View view) {
        // Climbs one parent at a time and stops at the first view whose direct parent is a
        // RecyclerView, which is the row.
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    /** The first view of the type under root (depth first, root included), or null. */
    public static <T extends android.view.View> T firstOf(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The ViewGroup test sits in the loop condition, so a leaf gives no passes and the method
        // returns null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = firstOf(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Measures and lays the view out on a 480x1600 screen, so that a list's rows exist; returns the view. */
    public static <T extends android.view.View> T layOut(T view) {
        // EXACTLY specs fix the size at 480 by 1600 whatever the view's layout params ask for;
        // layout then places the view at the origin.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /** Lets background answers arrive for the time, running the main looper. */
    public static void pause(long millis) throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean done() {
                // Never true, so pause always runs waitFor for the whole time.
                return false;
            }
        }, millis);
    }

    /** A shown dialog, still showing, whose window shows the text; null when none does. */
    public static android.app.Dialog shownDialogWith(String text) {
        // Goes through getShownDialogs in its order and returns the first dialog that still shows
        // and contains the text, which need not be the newest.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits as waitFor does until the activity starts another screen; that screen's intent, or null on time-out. */
    public static android.content.Intent awaitStarted(final android.app.Activity activity, long millis)
            throws InterruptedException {
        final android.content.Intent[] started = new android.content.Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean done() {
                // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept
                // in the array; a later call would not see it again.
                started[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        }, millis);
        return started[0];
    }

    /** Taps the row of the dialog's list that shows the given text; false if no row shows it. */
    public static boolean clickDialogItem(android.app.Dialog dialog, String text) {
        // A window without a ListView gives null, and the loop condition then returns false at
        // once.
        android.widget.ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so rows are found even when the
            // list has laid none out.
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                // Clicks with the built row, its position and the adapter's id, as a tap would.
                // The result is performItemClick's, which is true when a listener handled the
                // click.
                return list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        return false;
    }

    /**
     * Returns the first ListView found depth first, root included, or null when there is none.
     */
    private static android.widget.ListView findList(android.view.View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An account on the backend, signed in through the app's normal sign-in; returns the backend's account. */
    public static Backend.Account signIn(Context context, LocalServer server, String name) throws Exception {
        // The backend account is made first so the app's sign-in request finds it.
        Backend.Account account = server.backend().addAccount(name, name + "@mail.example", "secret1");
        // result[0] records that the callback ran and result[1] holds its success flag; the arrays
        // let the anonymous listener write them.
        final boolean[] result = new boolean[2];
        new TapatalkIdSignHelper(context).startNormalSignIn(name, account.email, account.password,
                new SignInListener() {
                    @Override
                    public void onSignResult(boolean success, JsonResponse response) {
                        result[0] = true;
                        result[1] = success;
                    }
                });
        waitFor(new Condition() {
            @Override
            public boolean done() {
                return result[0];
            }
        }, 10000);
        // A time-out also leaves result[1] false, so it is reported as a failed sign-in rather
        // than returning.
        if (!result[1]) {
            throw new IllegalStateException("sign-in to the local backend failed");
        }
        return account;
    }

    /**
     * A forum on the local server with one member, and the app's record of it with that member's login, stored
     * as the app stores a followed forum.
     */
    public static TapatalkForum addForum(LocalServer server, int forumId, String userName, String password)
            throws Exception {
        // A session of this forum id kept from an earlier test (the registry is process-wide) points at that
        // test's server: forget it.
        com.syledor.tapatalkpro.forum.conversation.ConversationManager.getInstance().clearConversations(forumId);
        // The member is added on the forum side and the forum on the backend first, with the
        // backend keyed by the id as a string; the app's record is built after that.
        server.forum().addUser(userName, password);
        server.backend().addForum(String.valueOf(forumId), "Local forum", server.getForumUrl());
        JSONObject json = new JSONObject();
        json.put("id", forumId);
        json.put("name", "Local forum");
        json.put("url", server.getForumUrl());
        // Built from JSON that holds only the id, name and forum URL.
        TapatalkForum forum = TapatalkForum.getForum(json);
        // The login is set before saveAccount, so the stored followed forum carries it for later
        // logins.
        forum.setUserName(userName);
        forum.setRawPassword(password);
        ForumManager.saveAccount(forum);
        return forum;
    }

    /** An intent for the forum's screen, carrying the forum as the app's own screens pass it on. */
    public static android.content.Intent forumIntent(Context context, TapatalkForum forum, Class<?> screen) {
        android.content.Intent intent = new android.content.Intent(context, screen);
        // Sets two keys only, fewer than ScreenSetup.prepare puts in.
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        return intent;
    }

    /** The forum made ready as the screens do it (ForumLogin: get_config, then the stored login). */
    public static com.syledor.tapatalkpro.bean.ForumStatus openForum(Context context, TapatalkForum forum)
            throws Exception {
        // Holds a ForumStatus on success or the error text on error. String.valueOf turns a null
        // message into the text null, so an error never looks like still waiting.
        final Object[] result = new Object[1];
        new com.syledor.tapatalkpro.action.ForumLogin(context, forum).login(true,
                new com.syledor.tapatalkpro.action.ForumCallback() {
                    @Override
                    public void onSuccess(com.syledor.tapatalkpro.bean.ForumStatus status) {
                        result[0] = status;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        result[0] = String.valueOf(errorMessage);
                    }
                });
        waitFor(new Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000);
        // After a time-out result[0] is still null, which fails the instanceof test and reads the
        // forum did not open: null.
        if (!(result[0] instanceof com.syledor.tapatalkpro.bean.ForumStatus)) {
            throw new IllegalStateException("the forum did not open: " + result[0]);
        }
        return (com.syledor.tapatalkpro.bean.ForumStatus) result[0];
    }
}
