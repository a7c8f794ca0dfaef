/*
 * Helpers that open a forum member's profile the way the app's lists do and reach into its pages.
 * openProfile returns a ProfilesActivity, and page, loadedUser and header look up the
 * ProfileFragment nested as a child of an added ProfileFragment2, so every caller depends on that
 * two-level fragment layout.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.tapatalk.fiatforumcom.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

/** A forum member's profile screen as the lists open it, and its pages. */
final class ProfileScreen {

    private ProfileScreen() {
    }

    /** Opens the member's profile the way the lists do, through OpenForumProfileBuilder. */
    static ProfilesActivity openProfile(LocalServer server, TapatalkForum forum, String name) {
        // A bare Activity acts as the launching list; Robolectric records the intent its open()
        // starts, and that intent is replayed into a real ProfilesActivity that is set up and
        // returned.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenForumProfileBuilder(list, forum.getId()).setUsername(name).setUserId(String.valueOf(server.forum().getUser(name).id))
                .setForum(forum).open();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ProfilesActivity> controller = Robolectric.buildActivity(ProfilesActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Searches only the children of added ProfileFragment2 hosts and returns the first child of
     * the requested type; returns null when no host is added or no child matches, and callers that
     * dereference the result then fail with a NullPointerException.
     */
    static <T extends Fragment> T page(ProfilesActivity activity, Class<T> type) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            if (host instanceof ProfileFragment2 && host.isAdded()) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) return type.cast(f);
                }
            }
        }
        return null;
    }

    /** Waits for the profile's member to load (again, after a reset) and returns it. */
    static ForumUser loadedUser(final ProfilesActivity activity) throws Exception {
        // Requiring forumUser to be in the adapter's list, not just non-null, waits until the
        // loaded member has been bound into the page's rows; the assertion fails after 8000 ms.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = page(activity, ProfileFragment.class);
                return info != null && info.forumUser != null && info.adapter.getDataList().contains(info.forumUser);
            }
        }, 8000));
        return page(activity, ProfileFragment.class).forumUser;
    }

    /** A view of the profile's header row (follow button, avatar...), bound as the list binds it. */
    static android.view.View header(ProfilesActivity activity, int id) {
        ProfileFragment info = page(activity, ProfileFragment.class);
        // Row 0 is created and bound by hand, against the profile_topic list as parent, so its
        // views exist without waiting for the RecyclerView to lay out.
        android.view.ViewGroup list = (android.view.ViewGroup) info.getView().findViewById(R.id.profile_topic);
        android.support.v7.widget.RecyclerView.ViewHolder holder = info.adapter.createViewHolder(list, info.adapter.getItemViewType(0));
        info.adapter.bindViewHolder(holder, 0);
        return holder.itemView.findViewById(id);
    }
}
