/*
 * Checks where VIP status shows: the VIP card in the forum feed of SlidingMenuActivity and the
 * profile_vip badge on the me tab of AccountEntryActivity. A non-VIP account must get a card that
 * opens PurchaseVipActivity and a hidden badge. An account made VIP by running
 * PurchaseValidateAction on a token the backend allows must get no card and an ic_vip badge. Texts
 * are found by walking the view tree for shown text that matches exactly.
 */
package com.syledor.tapatalkpro.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.directory.PurchaseValidateAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The VIP card of a forum's feed for accounts that are not VIP, and the VIP badge of a VIP account's profile. */
@RunWith(RobolectricTestRunner.class)
public class VipBadgeTest {

    private LocalServer server;
    private Application app;
    private TapatalkForum forum;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "reader");
        forum = TestSupport.addForum(server, 1, "reader", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given string
     * exactly, or null; a match that is not shown is skipped, so a hidden card counts as absent.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity openForumFeed() throws InterruptedException {
        Intent intent = new Intent(app, SlidingMenuActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        // visible() attaches the window so isShown can be true; the wait for the "GALLERY" text
        // marks the feed as loaded, but its result is not asserted, so a slow load shows up later
        // as a missing card.
        final Activity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().visible().get();
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return findText(activity.getWindow().getDecorView(), "GALLERY") != null;
            }
        }, 5000);
        return activity;
    }

    private View openProfileBadge() throws InterruptedException {
        // The "tab_me" tab is stored as selected before the activity starts, so the screen opens
        // on the tab that holds profile_vip.
        PreferenceUtil.saveSelectedTab(app, "tab_me");
        final Activity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class)).setup().visible().get();
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.findViewById(R.id.profile_vip) != null;
            }
        }, 5000);
        // Returns null if the badge did not appear within 5000 ms; callers then fail on
        // getVisibility.
        return activity.findViewById(R.id.profile_vip);
    }

    @Test
    public void accountThatIsNotVipIsOfferedVipInTheForumFeed() throws Exception {
        Activity feed = openForumFeed();
        TextView card = findText(feed.getWindow().getDecorView(), app.getString(R.string.vip_banner_forum_title));
        assertNotNull(card);
        ((View) card.getParent()).performClick();
        assertEquals(PurchaseVipActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        // For a non-VIP account the badge view exists but is GONE.
        assertEquals(View.GONE, openProfileBadge().getVisibility());
    }

    @Test
    public void vipAccountShowsItsBadgeAndIsOfferedNoVip() throws Exception {
        server.backend().allowPurchase("token-vip");
        // Validation runs with a null second argument; the wait completes before either screen is
        // built, so both open with the session already VIP.
        new PurchaseValidateAction(app, null).validatePurchase("token-vip", PurchaseValidateAction.VipProductType.LifeTime);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return UserSession.getInstance().isVip();
            }
        }, 5000));
        assertNull(findText(openForumFeed().getWindow().getDecorView(), app.getString(R.string.vip_banner_forum_title)));
        View badge = openProfileBadge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge must be an ImageView whose drawable was created from ic_vip.
        assertEquals(R.drawable.ic_vip, shadowOf(((android.widget.ImageView) badge).getDrawable()).getCreatedFromResId());
    }
}
