package com.syledor.tapatalkpro.directory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import localserver.Backend;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class T9SmokeTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        try { if (v.getId() > 0) sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { }
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", sb);
        }
    }

    @Test
    public void smoke() throws Exception {
        Backend.Account me = TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        me.forumIds.add("1");
        String sub = server.forum().addSubforum(null, "General").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Welcome", "Hello from the local forum");
        server.backend().addFeedTopic("1", "1", "Feed topic", "reader", "short content");
        server.backend().notify(me, "me", "like", "Someone liked your post", "content");
        Intent intent = new Intent(RuntimeEnvironment.application, AccountEntryActivity.class);
        intent.putExtra("location_tag", "feed");
        final Activity a = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
        TestSupport.waitFor(new TestSupport.Condition() { public boolean done() { return false; } }, 4000);
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 6000);
        StringBuilder sb = new StringBuilder();
        dump(a.getWindow().getDecorView(), "", sb);
        System.out.println("DUMP\n" + sb);
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f);
            if (f instanceof com.syledor.tapatalkpro.directory.feed.FeedFragment) {
                java.lang.reflect.Field fl = f.getClass().getDeclaredField("adapter"); fl.setAccessible(true);
                com.syledor.tapatalkpro.directory.feed.CardActionListener ad = (com.syledor.tapatalkpro.directory.feed.CardActionListener) fl.get(f);
                android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) a.findViewById(com.tapatalk.fiatforumcom.R.id.feedfragment_listview);
                System.out.println("RV h=" + rv.getHeight() + " children=" + rv.getChildCount() + " lm=" + rv.getLayoutManager());
                for (int i = 0; i < rv.getChildCount(); i++) System.out.println("  child " + rv.getChildAt(i) + " h=" + rv.getChildAt(i).getHeight());
                System.out.println("FEEDITEMS " + ad.getItems() + " count " + ad.getItemCount());
            }
        }
        System.out.println("ACCOUNTS " + com.syledor.tapatalkpro.forumlist.ForumManager.getAllAccounts(a));
        System.out.println("EVENTS " + server.backend().getEvents());
    }
}
