/*
 * Checks MembersContainerActivity against a local forum and backend: the online list, the member
 * list with its follow state, and a moderator approving an inactive member. setUp keeps the
 * reader's backend account so that a test can make it follow another account. page and fragment
 * find PeopleFragment pages in the activity's fragment manager by their "type" argument, because
 * pager pages appear only once they are created. The tests move the pager to position 1 for the
 * members page and to position 2 for the inactive page.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.forum.home.people.PeopleFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleOnlineFragment;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** Forum statuses are kept per forum id for the whole run: each test takes its own id. */
    private static int nextForumId = 1420;
    private LocalServer server;
    private TapatalkForum forum;
    /**
     * The backend account returned by signIn for the signed-in reader; the listing test makes it
     * follow the writer.
     */
    private localserver.Backend.Account reader;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        reader = TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        forum = TestSupport.addForum(server, nextForumId++, "reader", "secret1");
        server.forum().addUser("writer", "secret2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MembersContainerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.application, MembersContainerActivity.class);
        // Only the forum id is passed, not the forum object.
        intent.putExtra("tapatalk_forum_id", forum.getId());
        return Robolectric.buildActivity(MembersContainerActivity.class, intent).setup().get();
    }

    /** The adapter of the members (0) or inactive members (1) page, once it has one. */
    private static RecyclerView.Adapter page(MembersContainerActivity activity, int type) {
        // Returns null both while the page is not created and while it has no adapter yet, so
        // conditions can simply poll it.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeopleFragment && f.getArguments().getInt("type") == type
                    && ((PeopleFragment) f).recyclerView.getAdapter() != null) {
                return ((PeopleFragment) f).recyclerView.getAdapter();
            }
        }
        return null;
    }

    /**
     * Like page, but it returns the fragment even before its list has an adapter.
     */
    private static PeopleFragment fragment(MembersContainerActivity activity, int type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeopleFragment && f.getArguments().getInt("type") == type) return (PeopleFragment) f;
        }
        return null;
    }

    @Test
    public void listsWhoIsOnlineAndTheMembers() throws Exception {
        // The reader follows the writer's app account: the member list shows it.
        localserver.Backend.Account writer = server.backend().addAccount("writer", "writer@mail.example", "secret2");
        server.forum().getUser("writer").auId = writer.auId;
        server.backend().follow(reader, writer);
        final MembersContainerActivity activity = start();
        final PeopleOnlineFragment[] online = new PeopleOnlineFragment[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof PeopleOnlineFragment) online[0] = (PeopleOnlineFragment) f;
                }
                // Waits until the adapter has a user row of view type 1 at position 1, after one
                // leading row.
                return online[0] != null && online[0].adapter != null && online[0].adapter.getCount() > 1
                        && online[0].adapter.getItemViewType(1) == 1;
            }
        }, 8000));
        assertEquals("reader", ((UserBean) online[0].adapter.getItem(1)).getForumUsername());
        // Two items in all: the leading row and the reader, the only member online.
        assertEquals(2, online[0].adapter.getCount());

        ((android.support.v4.view.ViewPager) activity.findViewById(com.tapatalk.fiatforumcom.R.id.viewpager)).setCurrentItem(1);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The members page lists two people, the reader and the writer.
                return page(activity, 0) != null && page(activity, 0).getItemCount() == 2;
            }
        }, 8000));
        RecyclerView.Adapter members = page(activity, 0);
        android.view.ViewGroup list = fragment(activity, 0).recyclerView;
        boolean followed = false;
        for (int i = 0; i < members.getItemCount(); i++) {
            // Rows are created and bound by hand instead of laid out, so every position is checked
            // whatever the list's on-screen height.
            RecyclerView.ViewHolder row = members.createViewHolder(list, members.getItemViewType(i));
            members.bindViewHolder(row, i);
            String name = ((android.widget.TextView) row.itemView.findViewById(com.tapatalk.fiatforumcom.R.id.person_item_username)).getText().toString();
            com.syledor.tapatalkpro.ui.FollowButton follow = (com.syledor.tapatalkpro.ui.FollowButton)
                    row.itemView.findViewById(com.tapatalk.fiatforumcom.R.id.person_item_follow);
            // The flag stays set once any row shows the writer with a follow button in the
            // following state.
            followed |= name.equals("writer") && follow.isFollowing();
        }
        assertTrue(followed);
    }

    @Test
    public void moderatorApprovesAnInactiveMember() throws Exception {
        // The reader is made an admin so that the inactive page and approval are available.
        server.forum().getUser("reader").type = "admin";
        // The four-argument addUser creates the member with the inactive status, so they appear on
        // the inactive page.
        server.forum().addUser("newbie", "secret3", "newbie@mail.example", "inactive");
        final MembersContainerActivity activity = start();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return page(activity, 1) != null;
            }
        }, 8000));
        ((android.support.v4.view.ViewPager) activity.findViewById(com.tapatalk.fiatforumcom.R.id.viewpager)).setCurrentItem(2);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return page(activity, 1).getItemCount() == 1;
            }
        }, 8000));
        PeopleFragment inactive = fragment(activity, 1);
        // A fixed measure and a 480 by 800 layout make the list create its first row, which is
        // then clicked.
        inactive.recyclerView.measure(0, 0);
        inactive.recyclerView.layout(0, 0, 480, 800);
        inactive.recyclerView.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog approves the member, and the server then sets their type to
        // "normal".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "normal".equals(server.forum().getUser("newbie").type);
            }
        }, 8000));
    }
}
