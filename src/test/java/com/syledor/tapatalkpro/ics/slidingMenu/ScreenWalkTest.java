/*
 * Drives the app by synthetic touches through the screens of a local forum and checks each
 * screen's layout under Robolectric with native graphics. setUp starts a local server and signs in
 * before each test, and tearDown stops it after. The test seeds forum data, opens the home screen,
 * taps tabs and rows with tap, builds each activity a tap starts, and checks each screen with
 * assertFaultless. tap and assertFaultless share check, touch and describe, which measure a view
 * against its root view and report faults as readable strings.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.ForumData;
import localserver.LocalServer;

/**
 * Walks by touch from the forum's first screen on a 360 x 740 dp phone, and checks on each screen that every
 * shown control and text has a size, lies on the screen and is reached by a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Needs the running server, so it must follow startServer.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabsATopicASubforumAndTheSignInAreUsableByTouch() throws Exception {
        // The forum is registered with id 1 and the same user that setUp signs in.
        TapatalkForum forum = TestSupport.addForum(server, 1, "reader", "secret1");
        ForumData.Subforum general = server.forum().addSubforum(null, "General");
        ForumData.Topic welcome = server.forum().addTopic(general.id, server.forum().getUser("reader"), "Welcome",
                "Hello from the local forum");
        // a second page of replies, so that the topic shows its page navigation
        for (int i = 1; i <= 30; i++) {
            // Together with the opening post, the topic holds 31 posts.
            server.forum().addPost(welcome.id, server.forum().getUser("reader"), "Reply " + i);
        }
        SlidingMenuActivity home = ForumOpenTest.open(forum);
        View root = home.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        // Waiting for the forum name makes sure the first screen has loaded before it is checked.
        assertFaultless(BrowseTest.waitForText(root, "Local forum"));

        // The test expects the tab at position 2 to list the topic.
        tap(tabs.getTabAt(2).view);
        assertEquals(2, tabs.getSelectedTabPosition());
        tap(BrowseTest.waitForText(root, "Welcome"));
        // Robolectric only records a started activity, so the test reads the intent, within 5000
        // ms, and builds the activity itself.
        Intent thread = TestSupport.awaitStarted(home, 5000);
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(ThreadActivity.class, thread).setup().visible().get();
        // Waiting for the last reply means the later page has loaded.
        assertFaultless(BrowseTest.waitForText(topic.getWindow().getDecorView(), "Reply 30"));

        // The test expects tab 1 to list the subforums.
        tap(tabs.getTabAt(1).view);
        tap(BrowseTest.waitForText(root, "General"));
        Intent subforum = TestSupport.awaitStarted(home, 5000);
        assertEquals(SubForumActivity.class.getName(), subforum.getComponent().getClassName());
        Activity topics = Robolectric.buildActivity(SubForumActivity.class, subforum).setup().visible().get();
        assertFaultless(BrowseTest.waitForText(topics.getWindow().getDecorView(), "Welcome"));

        // Tabs 1 and 2 were already walked, so each tab from position 3 on is only selected, given
        // 1500 ms to load, and checked.
        for (int i = 3; i < tabs.getTabCount(); i++) {
            tap(tabs.getTabAt(i).view);
            assertEquals(i, tabs.getSelectedTabPosition());
            TestSupport.pause(1500);
            assertFaultless(root);
        }

        // A second forum, id 2, gets a wrong password, so opening it is expected to end at a "Sign
        // in" control.
        TapatalkForum guest = TestSupport.addForum(server, 2, "reader", "secret1");
        guest.setRawPassword("wrong");
        SlidingMenuActivity signIn = ForumOpenTest.open(guest);
        tap(BrowseTest.waitForText(signIn.getWindow().getDecorView(), "Sign in"));
        // The sign-in form is expected to open as a dialog, which has its own window, so it is
        // checked through that window's decor view.
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login);
        assertFaultless(login.getWindow().getDecorView());
    }

    /** Touches the middle of the view, as a finger does, after checking that the touch lands on it. */
    static void tap(View view) {
        View target = view;
        // Text inside a row is often not clickable itself, so the touch goes to the nearest
        // clickable ancestor; the climb stops at the root, whose parent is not a View.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        List<String> faults = new ArrayList<String>();
        // a row that runs below the screen is touched where it shows
        check(target, true, faults);
        assertTrue(faults.toString(), faults.isEmpty());
        // ACTION_UP completes the gesture as a click.
        assertTrue("the touch reaches " + describe(target), touch(target, MotionEvent.ACTION_UP));
        // Runs the handlers that the click posted before the caller looks for their results.
        ShadowLooper.idleMainLooper();
    }

    /** Puts a finger on the middle of the view's shown part and lifts it with the given action; whether it reached the view. */
    private static boolean touch(View target, int lift) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View window = target.getRootView();
        float x = at[0] + target.getWidth() / 2f;
        // The middle of the part above the window's bottom: with the view's top at 1400 px, a
        // height of 200 and a window 1480 px high, min(1600, 1480) gives (1400 + 1480) / 2 = 1440.
        float y = (at[1] + Math.min(at[1] + target.getHeight(), window.getHeight())) / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // in a list the press shows after the tap time-out
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        // The pressed state is read while the finger is still down, because the lift clears it.
        boolean reached = target.isPressed();
        // walk lifts with ACTION_CANCEL, so probing a control never triggers its action.
        window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), lift, x, y, 0));
        return reached;
    }

    /** Fails with every shown text or control of the screen that is 0 px, lies off the screen, is covered or shows nothing. */
    static void assertFaultless(View anyViewOfTheScreen) {
        List<String> faults = new ArrayList<String>();
        // Starting at the root checks the whole window, whichever view was passed in.
        walk(anyViewOfTheScreen.getRootView(), false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /** Cut: the view is in a list row that the list's bottom edge cuts, so what lies below the screen is not a fault. */
    private static void walk(View view, boolean cut, List<String> faults) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView is checked only if it is clickable.
        boolean hasText = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (hasText || view.isClickable()) {
            // The touch check runs only when check added no fault, since a control that is 0 px or
            // off the screen cannot be touched at its middle.
            int before = faults.size();
            check(view, cut, faults);
            // a list passes the touch on to the row under the finger
            if (view.isClickable() && view.isEnabled() && !(view instanceof AbsListView) && faults.size() == before
                    && !touch(view, MotionEvent.ACTION_CANCEL)) {
                faults.add(describe(view) + " is covered");
            }
            // a view of the app's own class may draw itself
            if (view.isClickable() && !hasText && !(view instanceof ViewGroup) && view.getBackground() == null
                    && view.getClass().getName().startsWith("android.")
                    && !(view instanceof ImageView && ((ImageView) view).getDrawable() != null)) {
                faults.add(describe(view) + " shows neither a word nor a picture");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean scrolls = group instanceof RecyclerView || group instanceof AbsListView
                    || group instanceof ScrollView || group instanceof HorizontalScrollView
                    || group instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // The child's position in the group's scrolled area.
                int left = child.getLeft() - group.getScrollX();
                int top = child.getTop() - group.getScrollY();
                // rows and pages scrolled out of their list are not on the screen yet
                if (!scrolls) {
                    walk(child, cut, faults);
                } else if (left >= 0 && left < group.getWidth() && top >= 0 && top < group.getHeight()) {
                    // Once a row runs past the group's bottom, cut is passed on to all its
                    // descendants: with a group height of 1000, scrollY 0 and a child bottom of
                    // 1100, the child is cut.
                    walk(child, cut || child.getBottom() - group.getScrollY() > group.getHeight(), faults);
                }
            }
        }
    }

    /**
     * A zero size is reported before position. Left, top and right are always checked, but the
     * bottom only when the view is not cut.
     */
    private static void check(View view, boolean cut, List<String> faults) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(describe(view) + " is 0 px");
        } else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > window.getWidth()
                || (!cut && at[1] + view.getHeight() > window.getHeight())) {
            faults.add(describe(view) + " lies off the screen");
        }
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        // Views without an id have View.NO_ID, which is -1, so they are named by class alone.
        if (view.getId() > 0) {
            name += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            name += " '" + ((TextView) view).getText() + "'";
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Gives, for example, "TextView 'Welcome' at 0,120 720x96", with the position in window
        // pixels.
        return name + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }
}
