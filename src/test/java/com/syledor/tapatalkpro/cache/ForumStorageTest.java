/*
 * Checks two kinds of storage: forum records with their accounts, saved through ForumManager and
 * read back from the database, and session cookies that a login keeps per forum account. The
 * helpers build forums from JSON, compare a loaded account field by field, try a cookie login
 * against the local server, and rebuild a forum's status the way a screen does.
 */
package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicActionController;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicModeratorActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;

/** Forum records with their accounts in the database, and forum session cookies kept per account. */
@RunWith(RobolectricTestRunner.class)
public class ForumStorageTest {
    private LocalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TapatalkForum forum(int id, String name) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("url", "http://" + name.toLowerCase() + ".example/forum");
        json.put("mobiquo_dir", "mobi");
        return TapatalkForum.getForum(json);
    }

    private static void assertAccount(TapatalkForum loaded) {
        assertEquals("Cars", loaded.getName());
        assertEquals("http://cars.example/forum", loaded.getUrl());
        assertEquals("mobi", loaded.getFolder());
        assertEquals("dora", loaded.getUserName());
        assertEquals("Dora D", loaded.getDisplayName());
        assertEquals("5", loaded.getUserId());
        // The password has a space, a symbol and a non-ASCII letter, so it only matches if it
        // survives encryption and reading back intact.
        assertEquals("p@ss wörd", loaded.getPassword());
    }

    @Test
    public void forumAndAccountRoundTripThroughTheDatabase() throws Exception {
        TapatalkForum cars = forum(21, "Cars");
        cars.setUserName("dora");
        cars.setDisplayName("Dora D");
        cars.setUserId("5");
        cars.setRawPassword("p@ss wörd");
        ForumManager.saveAccount(cars);
        // Boats has no user name, so it is stored but is expected not to count as logged in.
        ForumManager.saveAccount(forum(22, "Boats"));

        // Reads the raw column, bypassing ForumManager, to see the stored form rather than the
        // decrypted one; the cursor is closed once checked.
        Cursor cursor = DaoManager.getDaoSession().getDatabase()
                .rawQuery("SELECT PASSWORD FROM FORUM_ACCOUNT WHERE FORUM_ID = ?", new String[]{"21"});
        assertTrue(cursor.moveToFirst());
        assertFalse("the password is stored encrypted", cursor.getString(0).contains("p@ss"));
        cursor.close();

        assertAccount(new ForumManager().getForumById(context, "21"));
        List<TapatalkForum> all = ForumManager.getAllAccounts(context);
        // Both forums are listed, but only Cars, the one with an account, counts as logged in.
        assertEquals(2, all.size());
        List<TapatalkForum> loggedIn = ForumManager.getLoggedInAccounts(context);
        assertEquals(1, loggedIn.size());
        assertAccount(loggedIn.get(0));
    }

    private boolean sessionWorks(ForumStatus status) throws Exception {
        // Stays null until a callback answers, so the wait can tell no answer apart from a failed
        // login.
        final Boolean[] works = new Boolean[1];
        new LoginEngine(context, status).loginWithCookies(new LoginCallback() {
            @Override
            public void onSuccess(ForumStatus loggedIn) {
                works[0] = true;
            }

            @Override
            public void onError(int errorcode, String errorMessage, String resultText) {
                works[0] = false;
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return works[0] != null;
            }
        }, 10000));
        return works[0];
    }

    private ForumStatus reopen(Activity activity, TapatalkForum forum) {
        // The new TopicModeratorActions is dropped; only what its constructor does with status
        // matters, and the cookie asserts below depend on it.
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, "");
        new TopicModeratorActions(activity, status);
        return status;
    }

    @Test
    public void cookiesAreKeptPerForumAccountAndSentAgain() throws Exception {
        TapatalkForum anna = TestSupport.addForum(server, 41, "anna", "pass1");
        TapatalkForum bob = TestSupport.addForum(server, 42, "bob", "pass2");
        ForumStatus status = TestSupport.openForum(context, anna);
        // The forum login must have left a mobiquo_session cookie in the status.
        assertNotNull(status.getCookies().get("mobiquo_session"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After a (moderator) login the screen keeps the session cookies of the account.
        new TopicActionController(status, activity).onLoginSuccess();

        // A fresh status for the same account must carry the same cookies and pass a cookie login.
        ForumStatus again = reopen(activity, anna);
        assertEquals(status.getCookies(), again.getCookies());
        assertTrue(sessionWorks(again));

        // Another account on the same forum URL does not get them.
        ForumStatus other = reopen(activity, bob);
        assertTrue(other.getCookies().isEmpty());
        assertFalse(sessionWorks(other));

        // Removing the account forgets its session.
        ForumManager.removeAccount(context, anna);
        // After removal, a fresh status for anna starts with no cookies.
        assertTrue(reopen(activity, anna).getCookies().isEmpty());
    }
}
