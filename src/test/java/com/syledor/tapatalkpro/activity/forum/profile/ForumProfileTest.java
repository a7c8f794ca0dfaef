/*
 * Drives the forum profile screen under Robolectric against a LocalServer. setUp signs in as
 * "reader", registers a fresh forum, and seeds one subforum in which "writer" starts one topic and
 * replies to one that "reader" started. Each test opens a profile through ProfileScreen. It then
 * polls with TestSupport.waitFor until the asynchronously loaded tabs, follow state or saved
 * fields appear. The tests cover the started-topics and replies tabs, the empty placeholder when
 * advanced search is off, following, the avatar viewer, messaging, and editing one's own fields.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.tapatalk.fiatforumcom.R;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ForumProfileTest {

    /** Forum statuses are kept per forum id for the whole run: each test takes its own id. */
    private static int nextForumId = 1440;
    private LocalServer server;
    private TapatalkForum forum;
    private ForumData.User writer;
    private Backend.Account readerAccount;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        readerAccount = TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        // The post-increment gives every test its own forum id, so no test starts from the status
        // an earlier test left under the same id.
        forum = TestSupport.addForum(server, nextForumId++, "reader", "secret1");
        writer = server.forum().addUser("writer", "secret2");
        // Only the subforum id is kept; both topics below go into it.
        String sub = server.forum().addSubforum(null, "General").id;
        // Writer starts one topic and replies in the one reader started, so writer's profile
        // should list exactly one started topic and one replied topic.
        ForumData.Topic topic = server.forum().addTopic(sub, writer, "Started by writer", "First words");
        ForumData.Topic other = server.forum().addTopic(sub, server.forum().getUser("reader"), "Started by reader", "Hi");
        server.forum().addPost(other.id, writer, "A reply by writer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheMembersInfoTopicsAndReplies() throws Exception {
        // loadedUser hands back the user the profile loaded, and its name is checked before any
        // tab is inspected.
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "writer");
        assertEquals("writer", ProfileScreen.loadedUser(activity).getName());
        // The two tab fragments fill independently and may not exist yet, so each lookup is
        // null-checked and both tabs must be non-empty before anything is asserted.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileStartedTopicsFragment topics = ProfileScreen.page(activity, ProfileStartedTopicsFragment.class);
                ProfileRepliesFragment replies = ProfileScreen.page(activity, ProfileRepliesFragment.class);
                return topics != null && !topics.adapter.getItems().isEmpty()
                        && replies != null && replies.adapter != null && !replies.adapter.getItems().isEmpty();
            }
        }, 8000));
        Topic started = (Topic) ProfileScreen.page(activity, ProfileStartedTopicsFragment.class).adapter.getItems().get(0);
        assertEquals("Started by writer", started.getTitle());
        // Exactly one started topic: the topic reader started must not appear here even though
        // writer replied in it.
        assertEquals(1, ProfileScreen.page(activity, ProfileStartedTopicsFragment.class).adapter.getItems().size());
        Topic replied = (Topic) ProfileScreen.page(activity, ProfileRepliesFragment.class).adapter.getItems().get(0);
        // The replies tab lists a topic by its own title, so writer's reply shows up as "Started
        // by reader".
        assertEquals("Started by reader", replied.getTitle());
    }

    @Test
    public void aMemberWithoutTopicsOnAForumWithoutAdvancedSearchShowsNoTopics() throws Exception {
        // Advanced search is turned off for a member who has no topics, so the tab has nothing to
        // list but the placeholder.
        server.forum().setConfig("advanced_search", "0");
        server.forum().addUser("quiet", "secret3");
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "quiet");
        // Waits for the profile user to load; the returned user is not needed here.
        ProfileScreen.loadedUser(activity);
        // The unpaged list of the member's topics comes back empty: the tab stops loading and says so.
        assertTrue("the started topics tab never showed the no-topic placeholder", TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileStartedTopicsFragment topics = ProfileScreen.page(activity, ProfileStartedTopicsFragment.class);
                // There must be exactly one item and it must be a NoTopicView; a placeholder shown
                // next to real rows would not pass.
                return topics != null && topics.adapter != null && topics.adapter.getItems().size() == 1
                        && topics.adapter.getItems().get(0) instanceof NoTopicView;
            }
        }, 8000));
        ProfileStartedTopicsFragment topics = ProfileScreen.page(activity, ProfileStartedTopicsFragment.class);
        // First confirms that the config reached the forum status, then that both the loading view
        // and the host's refresh indicator were stopped.
        assertFalse(topics.host.getForumStatus().isAdvancedSearch());
        assertEquals(View.GONE, topics.loadingView.getVisibility());
        assertFalse(topics.host.getRefreshLayout().isRefreshing());
    }

    @Test
    public void followsTheMemberMessagesThemAndViewsTheirAvatar() throws Exception {
        // Writer is given a backend account linked by auId so there is someone to follow. The
        // avatar URL points at the local server so the viewer intent can be compared exactly.
        Backend.Account account = server.backend().addAccount("writer", "writer@mail.example", "secret2");
        writer.auId = account.auId;
        writer.avatarUrl = server.getBaseUrl() + "/avatar/writer.png";
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "writer");
        ProfileScreen.loadedUser(activity);
        // The follow icon is clicked only once followBean has loaded.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ProfileScreen.page(activity, ProfileFragment.class).followBean != null;
            }
        }, 8000));
        ProfileScreen.header(activity, R.id.follow_icon).performClick();
        // Success is checked both in the fragment's bean and on the server, where reader's account
        // must now list writer's auId.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                return info.followBean != null && info.followBean.isIs_following();
            }
        }, 8000));
        assertTrue(readerAccount.following.contains(account.auId));

        // Waits for the reloaded user before the avatar header is clicked.
        ProfileScreen.loadedUser(activity); // reloaded after the follow
        ProfileScreen.header(activity, R.id.profile_rv_avatar).performClick();
        // getNextStartedActivity returns the intent the avatar click started; its
        // tag_string_avatar extra must hold the exact avatar URL.
        Intent avatar = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewFullScreenActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(writer.avatarUrl, avatar.getStringExtra("tag_string_avatar"));
        // Builds the viewer activity from that intent to show that it starts with it.
        Robolectric.buildActivity(ImageViewFullScreenActivity.class, avatar).setup();

        // Menu item 1060 is expected to start CreateMessageActivity.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(1060));
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), message.getComponent().getClassName());
    }

    @Test
    public void editsOwnProfileFields() throws Exception {
        // Reader is the signed-in user, so this is the member's own profile, which must offer
        // editable fields.
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "reader");
        assertTrue(ProfileScreen.loadedUser(activity).editFields.size() > 0);
        // Item 4 is expected to push ProfileEditFragment. Idling the main looper lets that
        // fragment transaction run before the fragment list is searched.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(4));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ProfileEditFragment edit = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileEditFragment) edit = (ProfileEditFragment) f;
        }
        // The location field is found by position, as the second child of the edit view's first
        // child, so a change in that layout breaks this lookup.
        android.widget.EditText location = (android.widget.EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) edit.getView()).getChildAt(0)).getChildAt(1);
        location.setText("Lisbon");
        // Item 1 of the edit fragment is expected to save. The first wait checks that the server
        // stored the location; the second checks that the reloaded profile shows it.
        edit.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "Lisbon".equals(server.forum().getUser("reader").fields.get("location"));
            }
        }, 8000));
        // The profile shows the saved field once it reloaded.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                // A null forumUser means the reload has not finished yet. A row only counts if it
                // is a map whose "value" is "Lisbon".
                if (info == null || info.forumUser == null) return false;
                for (Object row : info.adapter.getDataList()) {
                    if (row instanceof java.util.Map && "Lisbon".equals(((java.util.Map) row).get("value"))) return true;
                }
                return false;
            }
        }, 8000));
    }
}
