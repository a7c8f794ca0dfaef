/*
 * Drives ForumSearchActivity against a local forum that holds two topics in a General subforum
 * plus a second member. It checks the topic, post, member and forum tabs, typed suggestions, the
 * search history, the empty state and the loading view. start builds the activity from extras that
 * choose the channel and the initial keyword. The helpers read tab adapters by their fixed index
 * in activity.fragments: 0 is the subforum tab, 1 topics, 2 posts and 4 members. Searches reach
 * the server asynchronously, so every check polls until it holds or times out.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {

    /** Forum statuses are kept per forum id for the whole run: each test takes its own id. */
    private static int nextForumId = 1400;
    private LocalServer server;
    private TapatalkForum forum;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The reader is signed in before the forum is added with the reader's credentials.
        TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        forum = TestSupport.addForum(server, nextForumId++, "reader", "secret1");
        // A top-level subforum (null parent) whose id the two topics are added under.
        String sub = server.forum().addSubforum(null, "General").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Welcome aboard", "Hello from the local forum");
        server.forum().addTopic(sub, server.forum().getUser("reader"), "House rules", "Be kind");
        // The writer exists only to be found by the member search.
        server.forum().addUser("writer", "secret2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The channel picks the search scope, and channel_member opens on the members tab; a null
     * keyword opens the screen without running a search.
     */
    private ForumSearchActivity start(String channel, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.application, ForumSearchActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", channel);
        intent.putExtra("search_keyword", keyword);
        return Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
    }

    /**
     * Returns false instead of throwing while the fragments or the adapter do not exist yet, so it
     * works inside a polling condition; titles must match exactly.
     */
    private static boolean showsTopic(ForumSearchActivity activity, String title) {
        if (activity.fragments == null) return false;
        TopicSearchFragment tab = (TopicSearchFragment) activity.fragments.get(1);
        if (tab.adapter == null) return false;
        for (Object item : tab.adapter.getItems()) {
            if (item instanceof Topic && title.equals(((Topic) item).getTitle())) return true;
        }
        return false;
    }

    @Test
    public void searchesTopicsByKeywordAndKeepsTheHistory() throws Exception {
        final ForumSearchActivity activity = start("channel_global", "Welcome");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsTopic(activity, "Welcome aboard");
            }
        }, 8000));
        // A second search, typed and confirmed with the keyboard, replaces the results and goes to the history.
        activity.searchEditText.setText("rules");
        // A key-down Enter on the edit text confirms the search as the soft keyboard would.
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsTopic(activity, "House rules") && !showsTopic(activity, "Welcome aboard");
            }
        }, 8000));
        // The newest search comes first in the history, so index 0 holds "rules".
        assertEquals("rules", activity.getSearchHistory().get(0));
        // The keyword is found and marked as plain text, brackets included.
        server.forum().addTopic(server.forum().addSubforum(null, "Drafts").id, server.forum().getUser("reader"), "Rules (draft)", "Soon");
        final ForumSearchActivity brackets = start("channel_global", "(draft");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsTopic(brackets, "Rules (draft)") && !showsTopic(brackets, "House rules");
            }
        }, 8000);
        // layOut returns the laid-out list so its rows are bound; texts collects what they show
        // and is printed if the assertion fails.
        android.support.v7.widget.RecyclerView list = TestSupport.layOut(TestSupport.firstOf(
                brackets.fragments.get(1).getView(), android.support.v7.widget.RecyclerView.class));
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("Rules (draft)"));
    }

    /** The topics the posts tab lists, not counting its search history rows. */
    private static int posts(SearchTopicFragment tab) {
        int topics = 0;
        for (int i = 0; tab.adapter != null && i < tab.adapter.getGroupCount(); i++) {
            if (tab.adapter.getGroupItemViewType(i) == ForumSearchAdapter.postViewType) topics++;
        }
        return topics;
    }

    @Test
    public void thePostsTabFindsTheTopicOfAMatchingReply() throws Exception {
        // "kind" appears only in the body of "House rules" ("Be kind"), so the topic tab finds
        // that topic through its body text.
        final ForumSearchActivity activity = start("channel_global", "kind");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsTopic(activity, "House rules");
            }
        }, 8000));
        // Switching tabs alone runs the search on the posts tab with the same keyword.
        activity.viewPager.setCurrentItem(2); // the posts tab searches the same keyword
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return posts((SearchTopicFragment) activity.fragments.get(2)) == 1; // besides the search history rows
            }
        }, 8000));
    }

    @Test
    public void memberSearchListsMatchingMembers() throws Exception {
        final ForumSearchActivity activity = start("channel_member", "writ");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.fragments != null && ((SearchUserFragment) activity.fragments.get(4)).adapter != null
                        && ((SearchUserFragment) activity.fragments.get(4)).adapter.getItemCount() > 0;
            }
        }, 8000));
        // The member channel opens directly on tab 4.
        assertEquals(4, activity.viewPager.getCurrentItem());
        // "writ" matches the writer and not the reader, so exactly one member is listed.
        assertEquals(1, ((SearchUserFragment) activity.fragments.get(4)).adapter.getItemCount());
    }

    /** The suggestions the forums tab lists for the text in the search box. */
    private static java.util.List<String> suggestions(ForumSearchActivity activity) {
        java.util.List<String> shown = new java.util.ArrayList<String>();
        SearchResultAdapter adapter = ((SubforumSearchFragment) activity.fragments.get(0)).adapter;
        // One suggestion for each group of the subforum tab's adapter.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            shown.add(adapter.getSuggestion(i));
        }
        return shown;
    }

    @Test
    public void typingOffersTheTopicTitlesThatStartWithTheText() throws Exception {
        String sub = server.forum().addSubforum(null, "Workshop").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Frame building", "Wood");
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Framing nails", "Steel");
        final ForumSearchActivity activity = start("channel_global", null);
        // A text that matches no title gives no suggestions even after a one-second pause.
        activity.searchEditText.setText("zzq");
        TestSupport.pause(1000);
        assertEquals(0, suggestions(activity).size());
        activity.searchEditText.setText("fram");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return suggestions(activity).size() == 2;
            }
        }, 8000);
        // Both titles start with "fram" despite the capital F, so the match ignores case; "Welcome
        // aboard" and "House rules" do not start with it.
        assertEquals(java.util.Arrays.asList("Frame building", "Framing nails"), suggestions(activity));
    }

    private static boolean loaderShown(AbstractSearchFragment tab) {
        // Reads the full_loading view of the tab, so the tab must already have a view.
        return tab.getView().findViewById(R.id.full_loading).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void everyTabShowsItsResultsWithoutTheLoader() throws Exception {
        String sub = server.forum().addSubforum(null, "Camping").id;
        // Three titles contain "lantern"; in "Old lantern" it is not at the start, so the tabs
        // must match anywhere in the title.
        for (String title : new String[]{"Lantern oil", "Old lantern", "Lantern hooks"}) {
            server.forum().addTopic(sub, server.forum().getUser("reader"), title, "A lantern");
        }
        final ForumSearchActivity activity = start("channel_global", null);
        TestSupport.pause(1000);
        activity.searchEditText.setText("lantern");
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsTopic(activity, "Old lantern");
            }
        }, 8000);
        // Each tab runs the search when it is selected: the topic, post and title tabs list the three topics.
        for (int i = 0; i < activity.fragments.size(); i++) {
            activity.viewPager.setCurrentItem(i);
            final AbstractSearchFragment tab = activity.fragments.get(i);
            TestSupport.assertWaitFor("tab " + i, new TestSupport.Condition() {
                @Override
                public boolean done() {
                    int found = 0;
                    if (tab instanceof TopicSearchFragment) {
                        for (Object item : ((TopicSearchFragment) tab).adapter.getItems()) {
                            if (item instanceof Topic) found++;
                        }
                    } else if (tab instanceof SearchTopicFragment) {
                        found = posts((SearchTopicFragment) tab);
                    }
                    // Tabs that are BaseSearchFragment must reach three topics; any other tab is
                    // expected to show 0.
                    return found == (tab instanceof BaseSearchFragment ? 3 : 0);
                }
            }, 8000);
            // Waits a further second after the results and then requires the loader to be hidden,
            // so a loader left on top of the results fails the test.
            TestSupport.pause(1000);
            assertTrue("tab " + i, !loaderShown(tab));
        }
    }

    @Test
    public void searchWithNoResultShowsTheEmptyState() throws Exception {
        // "zebra" matches no topic or post, so the topic tab shows its message_text empty state,
        // which must repeat the keyword.
        final ForumSearchActivity activity = start("channel_global", "zebra");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.fragments != null && activity.fragments.get(1).getView() != null
                        && activity.fragments.get(1).getView().findViewById(R.id.message_text) != null;
            }
        }, 8000));
        TextView message = (TextView) activity.fragments.get(1).getView().findViewById(R.id.message_text);
        assertTrue(message.getText().toString(), message.getText().toString().contains("zebra"));
        assertTrue(!loaderShown(activity.fragments.get(1)));
    }
}
