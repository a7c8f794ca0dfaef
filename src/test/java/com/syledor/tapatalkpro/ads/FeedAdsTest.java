/*
 * Checks how ads are placed and requested in a forum feed under Robolectric. feedAds saves a forum
 * whose JSON carries six ad campaigns and adds eight topics to a CardActionListener. It then
 * creates and binds a holder for each AdController row the feed inserted. requests reads the
 * FlurryAgent log tag to collect the ad requests made so far. One test expects two placements that
 * both end on dfp_native with no ad ready; the other makes the account VIP first and expects no
 * requests at all.
 */
package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.directory.PurchaseValidateAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import localserver.LocalServer;

/** Ads placed in a forum's feed: the waterfall runs through the ad stand-ins, which fill nothing. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    /**
     * Six campaigns with cids 11 to 16, one per network type, and only the dfp one sets a
     * frequency, of 3. topic_list.inside lists all six ids in that order as the waterfall for feed
     * placements.
     */
    private static final String ADS = "\"campaigns\":{\"a\":{\"cid\":11,\"type\":\"dfp\",\"body\":\"u1\",\"frequency\":3},"
            + "\"b\":{\"cid\":12,\"type\":\"admob\",\"body\":\"u2\"},\"c\":{\"cid\":13,\"type\":\"facebook\",\"body\":\"u3\"},"
            + "\"d\":{\"cid\":14,\"type\":\"flurry\",\"body\":\"u4\"},\"e\":{\"cid\":15,\"type\":\"mopub\",\"body\":\"u5\"},"
            + "\"f\":{\"cid\":16,\"type\":\"dfp_native\",\"body\":\"u6\"}},\"topic_list\":{\"inside\":[11,12,13,14,15,16]}";

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "reader");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A forum whose feed carries the ad campaigns; eight topics are added to its feed and the ad rows bound. */
    private List<AdController> feedAds() throws Exception {
        // The ad config is spliced into the forum JSON beside id, name and url, so the campaigns
        // arrive through TapatalkForum.getForum.
        ForumManager.saveAccount(TapatalkForum.getForum(new JSONObject("{\"id\":1,\"name\":\"Local forum\",\"url\":\""
                + server.getForumUrl() + "\"," + ADS + "}")));
        // The status is built from the copy saveAccount stored in the repository under id 1, not
        // from the parsed object.
        ForumStatus status = ForumStatus.initialForumStatus(app, ForumRepository.getForum(1), null);
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CardActionListener feed = new CardActionListener(activity, status);
        ArrayList<Object> topics = new ArrayList<Object>();
        // Eight topics with ids 0 to 7; the first test asserts that the feed places two ad rows
        // among them.
        for (int i = 0; i < 8; i++) {
            Topic topic = new Topic();
            topic.setId(String.valueOf(i));
            topics.add(topic);
        }
        feed.addItems(topics);
        List<AdController> placed = new ArrayList<AdController>();
        // Only ad rows get a holder from the adapter's own create and bind methods; topic rows
        // stay unbound.
        for (int i = 0; i < feed.getItemCount(); i++) {
            if (feed.getItems().get(i) instanceof AdController) {
                RecyclerView.ViewHolder holder = feed.onCreateViewHolder(new FrameLayout(activity), feed.getItemViewType(i));
                feed.onBindViewHolder(holder, i);
                placed.add((AdController) feed.getItems().get(i));
            }
        }
        return placed;
    }

    /** The ad types requested so far, as the ad layer reports its requests to the analytics stand-in. */
    private static Set<String> requested() {
        // A TreeSet drops duplicates and sorts, so two placements making the same five requests
        // print as one alphabetical list.
        return new TreeSet<String>(requests());
    }

    /** Every ad request so far, one entry a request; the ad layer logs them off the main thread. */
    private static List<String> requests() {
        List<String> types = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            // Only log lines with this event prefix count, and the text after the prefix is the ad
            // type.
            if (item.msg.startsWith("event Ads Topic List Request_")) {
                types.add(item.msg.substring("event Ads Topic List Request_".length()));
            }
        }
        return types;
    }

    @Test
    public void eachFeedPlacementFallsThroughTheWholeWaterfall() throws Exception {
        final List<AdController> placed = feedAds();
        // Two placements among the eight topics.
        assertEquals(2, placed.size());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Both placements make all five requests, so none is still logged into the next test.
                return !placed.get(1).loading && "dfp_native".equals(placed.get(1).currentAd.getType())
                        && requests().size() == 10;
            }
        }, 5000));
        // Every placement ends on the dfp_native campaign with adReady false and view type 2000.
        for (AdController controller : placed) {
            assertEquals("dfp_native", controller.currentAd.getType());
            assertEquals(false, controller.adReady);
            assertEquals(2000, controller.getViewType());
        }
        // Facebook is passed over without a request: personalised ads are off and the config does not insert them.
        assertEquals("[admob, dfp, dfp_native, flurry, mopub]", requested().toString());
    }

    @Test
    public void vipAccountIsRequestedNoAd() throws Exception {
        // The backend accepts this purchase token, and the wait makes sure the session is VIP
        // before the feed is built.
        server.backend().allowPurchase("token-vip");
        new PurchaseValidateAction(app, null).validatePurchase("token-vip", PurchaseValidateAction.VipProductType.Yearly);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return UserSession.getInstance().isVip();
            }
        }, 5000));
        List<AdController> placed = feedAds();
        // A condition that never holds turns waitFor into a fixed 300 ms pause. This gives any
        // request logged off the main thread time to show up before the test asserts that none
        // did.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 300);
        for (AdController controller : placed) {
            // A VIP placement picks no campaign but keeps view type 2000.
            assertNull(controller.currentAd);
            assertEquals(2000, controller.getViewType());
        }
        assertEquals(0, requested().size());
    }
}
