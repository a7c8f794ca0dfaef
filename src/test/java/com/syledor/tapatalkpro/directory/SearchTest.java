/*
 * Checks search and category browsing, starting from the "feed" tab of AccountEntryActivity. setUp
 * makes one match of "cook" of each kind: a topic in local forum 1, a backend forum 5 with a
 * description, and a backend account "cookie_fan". Each test reads the intent the home screen
 * started, builds that activity itself, because Robolectric only records started activities, and
 * then polls the new screen for the expected results.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import localserver.Backend;
import localserver.LocalServer;

/** The global search (groups, discussions, people) and browsing a category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SearchTest {
    private LocalServer server;
    private Backend.Account me;
    private AccountEntryActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        me.forumIds.add("1");
        // The topic title is the discussion result that the toolbar search should find.
        String sub = server.forum().addSubforum(null, "Kitchen").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Cooking with friends", "Recipes");
        // Forum 5 exists only on the backend, so finding it shows that group results come from the
        // server.
        server.backend().addForum("5", "Cooking club", "http://cooking.example/").description = "All about cooking";
        // This account is the people result for the keyword.
        server.backend().addAccount("cookie_fan", "cookie@mail.example", "x");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "feed");
        home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 10 seconds for the text, then returns the view, or null if it never showed, and
     * the caller asserts on that.
     */
    private static View shown(final Activity activity, final String text) throws InterruptedException {
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(activity.getWindow().getDecorView(), text) != null;
            }
        }, 10000);
        return TestSupport.findText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void theToolbarSearchFindsGroupsDiscussionsAndPeople() throws Exception {
        // A RoboMenuItem with the search id drives the options handler with no real menu inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TKSearchContainerActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is used to build the search activity, so it gets the same extras the
        // home screen sent.
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class, started).setup().visible().get();
        search.setKeyword("cook", true);
        assertNotNull(shown(search, "Cooking club"));
        assertNotNull(shown(search, "Cooking with friends"));
        assertNotNull(shown(search, "cookie_fan"));
    }

    @Test
    public void followingAGroupFoundByTheAddGroupSearchStoresIt() throws Exception {
        // Opens the add-group search instead of the toolbar one.
        home.openAddGroup();
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        search.setKeyword("cook", true);
        View row = TestSupport.rowOf(shown(search, "Cooking club"));
        // This search shows groups only, so the matching topic must not appear.
        assertNull(TestSupport.findText(search.getWindow().getDecorView(), "Cooking with friends"));
        row.findViewById(R.id.follow_icon).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Following must both store forum 5 locally and add it to the backend account.
                return new ForumManager().isFavoriteForum(home, 5) && me.forumIds.contains("5");
            }
        }, 8000));
    }

    @Test
    public void aCategoryListsTheGroupsOfItsTopic() throws Exception {
        // The tag is built from JSON the same way the app parses tags.
        InterestTag tag = InterestTag.getTag(new JSONObject("{\"id\":3,\"tag\":\"cooking\",\"tag_display\":\"Cooking\"}"));
        CategoryActivity.start(home, tag);
        Activity category = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        assertNotNull(shown(category, "Cooking club"));
        // Forum 1 is not in this category, so the list must not show "Local forum".
        assertNull(TestSupport.findText(category.getWindow().getDecorView(), "Local forum"));
    }
}
