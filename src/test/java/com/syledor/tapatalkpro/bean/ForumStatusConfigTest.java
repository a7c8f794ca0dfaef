/*
 * Logs in to a forum on the local server and checks how the forum's config answer sets the
 * session's capability flags. It also checks that a refused config ends the login with the forum's
 * own text. The open helper runs the login and blocks until either callback has fired.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** A forum session's capabilities come from the forum's get_config answer. */
@RunWith(RobolectricTestRunner.class)
public class ForumStatusConfigTest {
    private LocalServer server;
    private Context context;
    /**
     * Slot 0 takes the ForumStatus on success, slot 1 the error text. An array lets the anonymous
     * callback write back, and JUnit's new instance per test starts both slots empty.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(TapatalkForum forum) throws Exception {
        new ForumLogin(context, forum).login(true, new ForumCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                result[0] = status;
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
                result[1] = errorMessage;
            }
        });
        // Fails the test if neither callback fires within 10 s; afterwards, whichever slot is set
        // tells success from error.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null || result[1] != null;
            }
        }, 10000));
    }

    @Test
    public void capabilitiesFollowTheConfigValuesInTheirForms() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 31, "anna", "pass1");
        ForumStatus before = ForumStatus.initialForumStatus(context, forum, "");
        // Without a config every capability is off; BBCode is on unless the forum turns it off.
        assertFalse(before.isGuestOkay());
        assertFalse(before.isSupportConversation());
        assertTrue(before.isSupportBBCode());

        // The values come in mixed forms: string "1", integer 1, Boolean false, string "0", string
        // "true" and string "3". The asserts below expect each to be read as the matching flag or
        // number, so api_level "3" gives getApiLevel() 3.
        server.forum().setConfig("conversation", "1");
        server.forum().setConfig("emoji_support", 1);
        server.forum().setConfig("ban_expires", Boolean.FALSE);
        server.forum().setConfig("subscribe_forum", "0");
        server.forum().setConfig("disable_bbcode", "true");
        server.forum().setConfig("api_level", "3");
        open(forum);

        ForumStatus status = (ForumStatus) result[0];
        assertTrue(status.isLogin());
        assertTrue(status.isGuestOkay());
        assertTrue(status.isSupportConversation());
        assertTrue(status.isSupportEmoji());
        assertFalse(status.isBanExpires());
        assertFalse(status.isSubscribeForum());
        assertFalse(status.isSupportBBCode());
        assertEquals(3, status.getApiLevel());
        assertEquals("local_1.0", status.getVersion());
    }

    @Test
    public void configRefusedForAccessGivesTheForumsTextAtOnce() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 32, "anna", "pass1");
        // A false result with a reason and a text: the login must fail through onError carrying
        // result_text unchanged, and onSuccess must never fire.
        server.forum().setConfig("result", Boolean.FALSE);
        server.forum().setConfig("result_reason", 4098);
        server.forum().setConfig("result_text", "The app is turned off on this forum.");
        open(forum);
        assertNull(result[0]);
        assertEquals("The app is turned off on this forum.", result[1]);
        // No retry with other request settings (the last of which would change the forum's URL).
        assertEquals(server.getForumUrl(), forum.getUrl());
    }
}
