/*
 * Runs the home feed (AccountEntryActivity opened with the "feed" tag) against a local server,
 * with "reader" signed in and following forum 1. Tests seed feed items through the backend, open
 * the screen, and find cards by their visible text in the window's view tree. The tall screen
 * qualifier matters because a RecyclerView only creates views for rows it lays out. The tests
 * cover paging, a card's menu, the confirm-email card, following a forum from a friend's card, and
 * a server that gives no answer.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** The home feed, its cards' menus and prompt cards, following from a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FeedTabTest {
    private LocalServer server;
    private Backend.Account me;
    private AccountEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        // Adding "1" to the account's forum ids makes forum 1 followed; forum 2 in the tests below
        // is not.
        me.forumIds.add("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openFeed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "feed");
        // visible() attaches the window so that views are laid out and can be found by their text.
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    /**
     * This searches the activity's whole decor view, waiting up to 8000 ms for the text to appear.
     */
    private boolean shows(final String text) throws InterruptedException {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(activity.getWindow().getDecorView(), text) != null;
            }
        }, 8000);
    }

    @Test
    public void feedShowsTheTopicsOfFollowedForumsAndLoadsTheNextPage() throws Exception {
        server.backend().addForum("2", "Other forum", "http://other.example/");
        server.backend().addFeedTopic("2", "9", "Not followed", "someone", "x");
        // Twenty-five topics are more than one page holds; "%02d" yields "Feed topic 01" through
        // "Feed topic 25", with 25 expected on the first page and 01 only after paging.
        for (int i = 1; i <= 25; i++) {
            server.backend().addFeedTopic("1", String.valueOf(i), String.format("Feed topic %02d", i), "reader", "text");
        }
        openFeed();
        assertTrue(shows("Feed topic 25"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.feedfragment_listview);
        // The first page's size is recorded so the next wait can tell when another page has been
        // appended.
        final int firstPage = list.getAdapter().getItemCount();
        // Scrolling far beyond the end brings the last row into view, which is expected to start
        // loading the next page.
        list.scrollBy(0, 100000);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() > firstPage;
            }
        }, 8000));
        // Scrolled to the end again while waiting: a later page may come in below the rows shown.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                list.scrollBy(0, 100000);
                return TestSupport.findText(activity.getWindow().getDecorView(), "Feed topic 01") != null;
            }
        }, 8000));
        // The topic from forum 2, which is not followed, must never appear.
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Not followed"));
    }

    /** The card (a row of the feed list) that shows the text. */
    private View card(String text) {
        // This starts at the view showing the text and climbs parents until reaching the direct
        // child of the feed list; it returns null when the text is not shown.
        View view = TestSupport.findText(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView
                && ((View) view.getParent()).getId() == R.id.feedfragment_listview)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void unsubscribingFromACardsMenuDropsTheCardForGood() throws Exception {
        ForumData.User reader = server.forum().getUser("reader");
        String sub = server.forum().addSubforum(null, "General").id;
        // The topic is subscribed on the forum side and its feed item is tagged "subscribe_topic",
        // so its card is expected to offer Unsubscribe.
        final ForumData.Topic topic = server.forum().addTopic(sub, reader, "Watched topic", "body");
        topic.subscribers.add(reader.id);
        server.backend().addFeedTopic("1", topic.id, "Watched topic", "reader", "body").put("feed_type", "subscribe_topic");
        openFeed();
        assertTrue(shows("Watched topic"));
        card("Watched topic").findViewById(R.id.card_header_layout_moreicon).performClick();
        // The inbox tab may have shown its Play services notice since: the card's menu is looked up.
        boolean clicked = false;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Because of the short-circuit, Unsubscribe is clicked in the first showing dialog
            // that offers it and in no other.
            clicked = clicked || dialog.isShowing() && TestSupport.clickDialogItem(dialog, "Unsubscribe");
        }
        assertTrue(clicked);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The forum's subscriber set empties once the unsubscribe request reaches the
                // server.
                return topic.subscribers.isEmpty();
            }
        }, 8000));
        assertNull(card("Watched topic"));
        // The backend still holds the watched item, so its absence after this refresh shows the
        // app keeps it hidden rather than the server dropping it.
        server.backend().addFeedTopic("1", "77", "Fresh topic", "reader", "new");
        activity.refreshData();
        assertTrue(shows("Fresh topic"));
        assertNull(card("Watched topic"));
    }

    @Test
    public void anUnconfirmedAccountGetsTheConfirmEmailCardThatResendsTheMail() throws Exception {
        // The account is marked unconfirmed both on the backend and in the locally saved session,
        // with confirmed 0, before the feed opens and builds its cards.
        me.confirmed = false;
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", me.auId).put("token", me.token)
                .put("username", me.username).put("email", me.email).put("confirmed", 0), true);
        openFeed();
        assertTrue(shows("Confirm your email"));
        card("Confirm your email").findViewById(R.id.feed_confirm_card_button).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The backend logs actions as text events; the card's button must produce the
                // activation mail event for this account's address.
                return server.backend().getEvents().contains("activation mail to " + me.email);
            }
        }, 8000));
    }

    @Test
    public void followingAForumFromAFriendsCardAddsItToTheGroups() throws Exception {
        Backend.Account friend = server.backend().addAccount("friend", "friend@mail.example", "secret1");
        server.backend().follow(me, friend);
        server.backend().addForum("2", "Friends forum", "http://friends.example/");
        // A feed item with empty topic fields is turned into a "follows_forum_feed" card naming
        // the friend and forum 2.
        Map<String, Object> item = server.backend().addFeedTopic("2", "", "", "friend", "");
        item.put("feed_type", "follows_forum_feed");
        item.put("au_id", friend.auId);
        item.put("tt_username", "friend");
        item.put("name", "Friends forum");
        item.put("url", "http://friends.example/");
        openFeed();
        assertTrue(shows("Friends forum"));
        card("Friends forum").findViewById(R.id.follow_icon).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Forum 2 must be gained both by the backend account and by the app's local
                // favourite forums.
                return me.forumIds.contains("2") && new ForumManager().isFavoriteForum(activity, 2);
            }
        }, 8000));
    }

    @Test
    public void withoutAnAnswerFromTheServerTheFeedStopsLoading() throws Exception {
        // Stopping the server before the screen opens makes every feed request go unanswered.
        server.stop();
        openFeed();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.feedfragment_listview);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The cards are there and the "loading more" row has gone again.
                List<Object> rows = ((CardActionListener) list.getAdapter()).getItems();
                // The adapter's items mix strings and objects; the quick-action row must remain
                // while the loading row is removed.
                return rows.contains("item_quick_action") && !rows.contains("tapatalk_loading");
            }
        }, 8000));
    }
}
