/*
 * Checks two ways of leaving a followed forum against a local forum server. Setup signs the reader
 * in, adds forum 901 with stored credentials and opens it, so each test starts logged in with the
 * forum in the followed list. Each action returns an Rx observable, which run drives on a
 * background thread and waits on. The test then compares server state, the in-memory forum status
 * and the stored forum record.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.forum.UserAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.account.ForumUnfollowAction;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ForumData;
import localserver.LocalServer;
import rx.schedulers.Schedulers;

/** The followed-forum list, and signing out of a forum with its data cleaned up. */
@RunWith(RobolectricTestRunner.class)
public class ForumSignOutTest {

    private LocalServer server;
    private TapatalkForum forum;
    private SlidingMenuActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 901, "reader", "secret1");
        activity = ForumOpenTest.open(forum);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Subscribes on the io scheduler so the action runs off the test thread, then polls for up to
     * 5000 ms for the emitted value. If nothing arrives in time it returns null, which fails the
     * callers' comparison with Boolean.TRUE.
     */
    private static Boolean run(rx.Observable<Boolean> action) throws InterruptedException {
        // A one-element array lets the anonymous subscriber hand its value back; null here means
        // nothing has been emitted yet.
        final Boolean[] result = new Boolean[1];
        action.subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                result[0] = done;
            }
        });
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 5000);
        return result[0];
    }

    @Test
    public void signingOutEndsTheSessionAndForgetsTheLoginButKeepsTheForumFollowed() throws Exception {
        ForumData.User reader = server.forum().getUser("reader");
        // Opening the forum in setUp leaves the reader online on the server, so the false result
        // after logout shows the logout reached it.
        assertTrue(server.forum().isOnline(reader.id));

        assertEquals(Boolean.TRUE, run(new UserAction(activity, activity.getForumStatus()).logoutWithCleanup(false)));

        assertFalse(server.forum().isOnline(reader.id));
        assertFalse(activity.getForumStatus().isLogin());
        // A fresh ForumManager reads the persisted record rather than the activity's copy.
        TapatalkForum stored = new ForumManager().getForumById(activity, "901");
        assertTrue(new ForumManager().isFavoriteForum(activity, 901));
        assertTrue(stored.getUserName() == null || stored.getUserName().isEmpty());
        assertFalse(stored.hasPassword());
    }

    @Test
    public void unfollowingRemovesTheForumFromTheList() throws Exception {
        assertTrue(new ForumManager().isFavoriteForum(activity, 901));

        assertEquals(Boolean.TRUE, run(new ForumUnfollowAction(activity, forum).toObservable()));

        assertFalse(new ForumManager().isFavoriteForum(activity, 901));
        // Forum 901 was the only account added, so removing it must leave no accounts at all.
        assertTrue(ForumManager.getAllAccounts(activity).isEmpty());
    }
}
