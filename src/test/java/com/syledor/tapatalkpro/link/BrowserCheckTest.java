/*
 * Checks that opening a forum whose local server demands a browser check sends the user to
 * CloudFlareWebActivity with the forum URL. It also checks that the forum content loads once that
 * screen reports success. Robolectric records started activities instead of running them. So the
 * test builds the web screen from the recorded intent, sets cookies as if the check had passed,
 * finishes it through a menu item and hands its result back to the forum screen by hand.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import localserver.LocalServer;

/** A forum behind a browser check is opened after the check is passed in the web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BrowserCheckTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aForumBehindABrowserCheckOpensOnceTheCheckIsPassed() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1, "reader", "secret1");
        String sub = server.forum().addSubforum(null, "General").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Behind the check", "text");
        // Turned on after the data is seeded and before the screen opens, so the app's first
        // requests meet the check.
        server.forum().browserCheck = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        final SlidingMenuActivity screen = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().visible().get();
        final Intent[] check = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Each poll consumes the next recorded start, and the first one found must be the
                // check screen.
                check[0] = shadowOf(screen).getNextStartedActivity();
                return check[0] != null;
            }
        }, 8000));
        assertEquals(CloudFlareWebActivity.class.getName(), check[0].getComponent().getClassName());
        assertEquals(server.getForumUrl(), check[0].getStringExtra("url"));

        Activity web = Robolectric.buildActivity(CloudFlareWebActivity.class, check[0]).setup().get();
        CookieManager cookies = CookieManager.getInstance();
        // The cookies go into the process-wide CookieManager under the forum URL before the web
        // screen finishes.
        cookies.setCookie(server.getForumUrl(), "cf_clearance=passed");
        cookies.setCookie(server.getForumUrl(), "cf_bm=1");
        cookies.setCookie(server.getForumUrl(), "visit=2");
        // Selecting menu item id 0 ends the screen; the next two lines require that it finished
        // with RESULT_OK.
        web.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The result goes to the forum screen with the same intent it started, as onActivityResult
        // would receive it.
        shadowOf(screen).receiveResult(check[0], Activity.RESULT_OK, shadowOf(web).getResultIntent());

        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(screen.getWindow().getDecorView(), "Behind the check") != null;
            }
        }, 10000));
        // The forum screen must stay open after the check rather than close.
        assertFalse(screen.isFinishing());
    }
}
