/*
 * Checks that the forum's tab bar follows the stored tab settings for forum 601. One test unchecks
 * a tab through the customization screen and checks the tabs both in the running activity and
 * after a fresh open. The other writes an order straight into TabOrderDbHelper and checks the tabs
 * the next open shows.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.TabOrderDbHelper;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import localserver.LocalServer;

/** The forum's tabs, hidden and ordered as the user keeps them (forumtaborder.db). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CustomizeTabsTest {

    private LocalServer server;
    private TapatalkForum forum;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 601, "reader", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anUncheckedTabIsHiddenNowAndAtTheNextStart() throws Exception {
        SlidingMenuActivity activity = ForumOpenTest.open(forum);
        // The test expects menu item 1002 to show the tab list in the content frame, where the
        // INBOX row is then found.
        shadowOf(activity).clickMenuItem(1002);
        View content = activity.findViewById(R.id.content_frame);
        // Clicking the row unchecks the inbox tab.
        BrowseTest.clickRow(BrowseTest.waitForText(content, "INBOX"));
        BrowseTest.waitForText(content, "OK").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK asks for a confirmation, and only its positive button saves the change.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the change is applied to the running activity before its tab names are read.
        ShadowLooper.idleMainLooper();

        assertEquals("Home,Browse,Topics,Notifications", ForumOpenTest.tabNames(activity));
        // A second open of the forum shows the same tabs, so the hidden state was stored and not
        // just applied in memory.
        assertEquals("Home,Browse,Topics,Notifications", ForumOpenTest.tabNames(ForumOpenTest.open(forum)));
    }

    @Test
    public void theSavedOrderComesFirstAndTabsItDoesNotKnowFollow() throws Exception {
        ArrayList<CustomizationTabBean> saved = new ArrayList<CustomizationTabBean>();
        saved.add(new CustomizationTabBean(SlidingMenuActivity.TAB_NOTIFICATIONS, "Notifications", true));
        saved.add(new CustomizationTabBean(SlidingMenuActivity.TAB_TOPICS, "Topics", true));
        // The saved list names only two tabs, under the key "601", which must match the forum id.
        TabOrderDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveTabOrder("601", saved);

        // Home stays first even though it is not in the saved list. The two saved tabs follow in
        // their saved order, then Browse and Inbox, which the saved list does not know, come last.
        assertEquals("Home,Notifications,Topics,Browse,Inbox", ForumOpenTest.tabNames(ForumOpenTest.open(forum)));
    }
}
