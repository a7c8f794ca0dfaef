/*
 * Drives each onboarding screen in turn against a local test server: picking interests, the forums
 * found for them, the people recommended in those forums, and the step that saves and sends the
 * choices. setUp seeds every test with two interest tags, three forums and one member who holds a
 * forum account in forum 12, and tearDown stops the server. The static helpers started and click
 * are shared with the other onboarding test classes. Each test builds its screen from an Intent
 * shaped like the one the previous screen would send, so the steps can be checked on their own.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import localserver.Backend;
import localserver.LocalServer;

/** Interests, forums for them, recommended people, and the saved and sent choices. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {

    private LocalServer server;
    private Backend.Account member;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The tag loader keeps its tags in a static field that outlives a single test. Clearing it
        // through reflection makes each test load tags from its own server instead of reusing a
        // list cached from an earlier test.
        Field cache = InterestTagLoader.class.getDeclaredField("cachedTags");
        cache.setAccessible(true);
        cache.set(null, null);
        server.backend().addInterestTag("music", "Music");
        server.backend().addInterestTag("games", "Games");
        // Forums 11 and 12 carry descriptions that mention music, while forum 13 has none. The
        // tests expect music lookups to return exactly two forums.
        server.backend().addForum("11", "Jazz corner", server.getForumUrl()).description = "music talk";
        server.backend().addForum("12", "Guitar forum", server.getForumUrl()).description = "music gear";
        server.backend().addForum("13", "Board games", server.getForumUrl());
        // The member's forum account in forum 12 (uid 77, name drum77) is what later shows up as a
        // recommended person under "Guitar forum" and as the followee id "12:77".
        member = server.backend().addAccount("drummer", "drummer@mail.example", "secret1");
        Map<String, Object> forumAccount = new HashMap<String, Object>();
        forumAccount.put("uid", "77");
        forumAccount.put("username", "drum77");
        member.forumAccounts.put("12", forumAccount);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes started intents off the shadow queue until one targets the given class, and returns
     * null once the queue is empty. Every intent it skips is consumed, so a later call cannot see
     * intents an earlier call passed over.
     */
    static Intent started(Activity activity, Class<?> screen) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /**
     * Under Robolectric a RecyclerView that was never measured and laid out has no bound view
     * holders, so findViewHolderForAdapterPosition would return null and the click would throw. A
     * fixed 1080 by 5000 layout is tall enough to bind every row these tests use.
     */
    static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Polls for up to 8000 ms until the list has an adapter with at least count items. It returns
     * false on timeout, which callers turn into a failing assertTrue.
     */
    private static boolean waitForItems(final RecyclerView list, final int count) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        }, 8000);
    }

    /**
     * Builds forum beans that match the seeded server forums: "11" maps to "Jazz corner", and any
     * other id maps to "Guitar forum". For example, forums("11", "12") gives both seeded music
     * forums, all with the server's forum URL.
     */
    private ArrayList<TapatalkForum> forums(String... ids) throws Exception {
        ArrayList<TapatalkForum> list = new ArrayList<TapatalkForum>();
        for (String id : ids) {
            String name = id.equals("11") ? "Jazz corner" : "Guitar forum";
            list.add(TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name).put("url", server.getForumUrl())));
        }
        return list;
    }

    @Test
    public void chosenAndSearchedInterestsLeadToTheirForums() throws Exception {
        final ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class).setup().get();
        assertTrue(waitForItems(choose.recyclerView, 4));
        // Next stays disabled until at least one tag is selected. The click on row 1 selects the
        // tag that later appears first in the selection as "music".
        assertFalse(choose.nextButton.isEnabled());
        click(choose.recyclerView, 1);
        assertTrue(choose.nextButton.isEnabled());
        // Row 0 opens the tag search screen for a result, not a selection.
        click(choose.recyclerView, 0);
        Intent searchIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        ObSearchTagActivity search = Robolectric.buildActivity(ObSearchTagActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.ob_search_tag_input)).setText("cooking");
        ListView list = (ListView) search.findViewById(R.id.ob_search_tag_list);
        assertEquals("cooking", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // The search screen's result never reaches the choose screen on its own under Robolectric.
        // It is read from the search shadow and handed to receiveResult with the original request
        // intent.
        shadowOf(search).clickMenuItem(0x1101);
        shadowOf(choose).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Selection order is kept: the tapped tag comes first, then the one added through search.
        assertEquals(Arrays.asList(InterestTag.getTag("music"), InterestTag.getTag("cooking")), choose.adapter.getSelectedTags());
        choose.nextButton.performClick();
        // Waits for the forum list itself: another screen may be started first.
        final Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                next[0] = started(choose, ObForumListActivity.class);
                return next[0] != null;
            }
        }, 8000));
        // The forum list gets the tag keys in selection order. OnboardingHelper stores the same
        // keys joined by commas, and it caches the two forums found for them.
        assertEquals(Arrays.asList("music", "cooking"), next[0].getStringArrayListExtra("keyword"));
        assertEquals("music,cooking", OnboardingHelper.getSelectedTags());
        assertEquals(2, OnboardingHelper.getCachedForums(choose).size());
    }

    @Test
    public void pickedForumsLeadToPeopleOfThoseForums() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("keyword", new ArrayList<String>(Arrays.asList("music")))
                .putExtra("interest_tags", new ArrayList<InterestTag>(Arrays.asList(InterestTag.getTag("music"))));
        final ObForumListActivity screen = Robolectric.buildActivity(ObForumListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ob_forum_list_recycler_view);
        assertTrue(waitForItems(list, 2));
        // One forum arrives already selected, so Next is enabled before any tap. Tapping the last
        // row adds the second forum.
        assertEquals(1, screen.selectedForums.size());
        assertTrue(screen.nextButton.isEnabled());
        click(list, list.getAdapter().getItemCount() - 1);
        assertEquals(2, screen.selectedForums.size());
        screen.nextButton.performClick();
        // peekNextStartedActivity only looks and leaves the queue intact, so the filtering call to
        // started below can still find the people screen.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        }, 8000));
        Intent people = started(screen, ObRecommendPeopleActivity.class);
        assertNotNull(people);
        assertEquals(2, ((ArrayList<?>) people.getSerializableExtra("following_forums")).size());
        // Recommended people are keyed by forum name, each with a list of UserBean. The seeded
        // member's account in "Guitar forum" comes first.
        Map<?, ?> recommended = (Map<?, ?>) people.getSerializableExtra("recommend_people");
        assertEquals("drum77", ((UserBean) ((ArrayList<?>) recommended.get("Guitar forum")).get(0)).getForumUsername());
    }

    @Test
    public void followedPeopleAreKeptAndTheJoinPromptFollows() throws Exception {
        Intent intent = new Intent().putExtra("interest_tags", new ArrayList<InterestTag>(Arrays.asList(InterestTag.getTag("music"))))
                .putExtra("following_forums", forums("11", "12"));
        final ObRecommendPeopleActivity screen = Robolectric.buildActivity(ObRecommendPeopleActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ob_recommend_people_rv);
        assertTrue(waitForItems(list, 3));
        // One recommended person is selected before any tap. Pressing Next stores the selections
        // as "fid:uid", which gives "12:77" here, and opens the join screen in its end_onboarding
        // mode.
        assertEquals(1, screen.peopleAdapter.getSelectedUsers().size());
        screen.nextButton.performClick();
        assertEquals("12:77", OnboardingHelper.getFolloweeIds());
        Intent join = started(screen, ObJoinActivity.class);
        assertEquals("end_onboarding", join.getStringExtra("function"));
    }

    @Test
    public void aSignedInUsersTapsOnPeopleFollowAndUnfollowThem() throws Exception {
        final Backend.Account me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        Intent intent = new Intent().putExtra("interest_tags", new ArrayList<InterestTag>()).putExtra("following_forums", forums("12"));
        ObRecommendPeopleActivity screen = Robolectric.buildActivity(ObRecommendPeopleActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ob_recommend_people_rv);
        assertTrue(waitForItems(list, 2));
        // With a signed-in user, the preselected person is already followed on the server before
        // any tap. Each tap on row 1 then flips the follow state, and the server set is checked
        // after every tap.
        assertTrue(follows(me, true));
        click(list, 1);
        assertTrue(follows(me, false));
        click(list, 1);
        assertTrue(follows(me, true));
    }

    /**
     * Waits up to 5000 ms until the server-side following set of the given account contains the
     * seeded member exactly when following is true. This lets the check wait for either a follow
     * or an unfollow to land.
     */
    private boolean follows(final Backend.Account me, final boolean following) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return me.following.contains(member.auId) == following;
            }
        }, 5000);
    }

    @Test
    public void finishedOnboardingSavesTheChoicesAndSendsThemWithTheSilentAccount() throws Exception {
        // finishOnboarding only needs some activity to start the join screen from, so any built
        // activity serves as the host.
        ObSearchTagActivity host = Robolectric.buildActivity(ObSearchTagActivity.class).setup().get();
        UserBean drummer = UserBean.getFollowUser(new JSONObject().put("au_id", member.auId).put("fid", "12").put("uid", "77"));
        TapatalkIdSignHelper.finishOnboarding(host, new ArrayList<InterestTag>(Arrays.asList(InterestTag.getTag("music"))),
                forums("11", "12"), new ArrayList<UserBean>(Arrays.asList(drummer)));
        assertEquals("music", OnboardingHelper.getSelectedTags());
        // The forum accounts count is expected to match the two forums passed in. The follow of
        // the seeded member is built from its au_id, fid and uid.
        assertEquals(2, ForumManager.getAllAccounts(host).size());
        Intent joinIntent = started(host, ObJoinActivity.class);
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, joinIntent).setup().get();
        TextView title = (TextView) join.findViewById(R.id.ob_welcome_title_tv);
        assertEquals(join.getString(R.string.almost_there), title.getText().toString());
        join.findViewById(R.id.ob_welcome_login_tv).performClick();
        // Tapping the login text on the join screen is expected to end in a signed-in session, and
        // the server records that account as silent.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return UserSession.getInstance().isLoggedIn();
            }
        }, 8000));
        Backend.Account account = server.backend().getAccount(UserSession.getInstance().getAuid());
        assertTrue(account.silent);
        // LinkedHashSet equality is plain Set equality, so this checks which forum ids were sent,
        // not their order.
        assertEquals(new LinkedHashSet<String>(Arrays.asList("11", "12")), account.forumIds);
        assertTrue(account.following.contains(member.auId));
    }
}
