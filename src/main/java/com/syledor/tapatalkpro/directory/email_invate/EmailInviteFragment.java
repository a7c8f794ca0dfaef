/*
 * Shows a list of users found by email for an EmailContactActivity, in follow mode or invite mode
 * as chosen by the type argument. newInstance stores the type and the sender's name and email as
 * arguments. onActivityCreated reads them back, builds the services, the adapter and its listener,
 * then asks the host activity to start loading. The other public methods feed loaded users into
 * the adapter, read its state, and send bulk follow or invite requests. Apart from
 * showEmptySearch, each of them does nothing, or returns 0 or false, until that setup has run.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.action.FollowUserManager;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.HashSet;
import java.util.List;

public final class EmailInviteFragment extends RecyclerFragment {
    /**
     * Only TYPE_INVITE puts the adapter and its rows into invite mode; any other value gives
     * follow mode.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_INVITE = 1;

    InviteService inviteService;
    /**
     * Holds emails invited one at a time through onEmailSubmit, so lists loaded later show those
     * users as invited; it is created only in onActivityCreated.
     */
    HashSet<String> invitedEmails;

    private static String EXTRA_TYPE = "extra_type";
    private static String EXTRA_SENDER_USERNAME = "extra_sender_username";
    private static String EXTRA_SENDER_EMAIL = "extra_sender_email";
    private int inviteType;
    String senderUsername;
    String senderEmail;
    private FollowUserManager followService;
    private UserInviteAdapter userAdapter;

    /**
     * The arguments are read in onActivityCreated; a missing username or email becomes "" there.
     */
    public static EmailInviteFragment newInstance(int type, String senderUsername, String senderEmail) {
        EmailInviteFragment fragment = new EmailInviteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_SENDER_USERNAME, senderUsername);
        bundle.putString(EXTRA_SENDER_EMAIL, senderEmail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the host is not an EmailContactActivity, nothing is set up, all fields stay null and
        // the guarded methods below do nothing.
        if (activity instanceof EmailContactActivity) {

            Bundle bundle = getArguments();
            inviteType = bundle.getInt(EXTRA_TYPE, TYPE_NORMAL);
            senderUsername = bundle.getString(EXTRA_SENDER_USERNAME, "");
            senderEmail = bundle.getString(EXTRA_SENDER_EMAIL, "");
            inviteService = new InviteService(activity);
            followService = new FollowUserManager(activity);
            invitedEmails = new HashSet<>();

            // Pull-to-refresh and load-more are off because onUsersLoaded replaces the whole list.
            swipeRefresh.setEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            userAdapter = new UserInviteAdapter(activity, inviteType == TYPE_INVITE);
            userAdapter.setListener(new InviteListener() {
                @Override
                public void onProfileClick(@NonNull UserBean user) {

                    PublicProfilesActivity.openProfile(activity, String.valueOf(user.getAuid()), null, 0);
                }

                @Override
                public void onInviteToggle(@NonNull UserBean user, boolean newIsFollow) {
                    // newIsFollow is the button's state after the adapter toggled it.
                    if (newIsFollow) {
                        new UserFollower(activity).followUser(user, false, null);
                    } else {
                        new ForumFollower(activity).followUser(String.valueOf(user.getFid()), String.valueOf(user.getFuid()), String.valueOf(user.getAuid()), null);
                    }
                }

                @Override
                public void onEmailSubmit(String email) {
                    // An empty email is ignored; otherwise the invite is sent at once and the
                    // email is remembered for later loads.
                    if (!StringUtils.isEmpty(email)) {
                        inviteService.sendInvites(email, senderUsername, senderEmail);
                        invitedEmails.add(email);
                    }
                }


            });
            CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(userAdapter);
            ((EmailContactActivity) activity).startLoading();

        }
    }

    /**
     * A null list keeps the current rows. If an email was submitted earlier, a reloaded user with
     * that email comes in marked invited, so its button shows the done state. The adapter copies
     * the users into its own list.
     */
    public final void onUsersLoaded(List<UserBean> users) {
        if (null == invitedEmails || null == userAdapter) return;
        if (null != users) {
            for (UserBean user : users) {
                if (invitedEmails.contains(user.getEmail())) user.setInvited(true);
            }
            userAdapter.setUsers(users);
        }
    }

    public final int getUserCount() {
        if (userAdapter == null) return 0;

        return userAdapter.getUsers().size();
    }

    public final void onKeywordSubmit(String keyword){
        if (userAdapter != null) {
            userAdapter.setHighlightText(keyword);
        }
    }

    public final boolean hasUsers() {
        if (userAdapter == null) return false;

        return userAdapter.getUsers().size() > 0;
    }

    public final boolean isAllChecked() {
        if (userAdapter == null) return false;

        return userAdapter.isAllChecked();
    }

    public final void markAllInvited() {
        if (userAdapter != null) {
            userAdapter.markAllInvited(true);
        }

    }

    /**
     * Example: users with auids 5 (already following), 7 and 9 give "7,9"; if every user is
     * already followed, "" is still sent.
     */
    public final void followUsers() {
        if (followService != null) {
            List<UserBean> users = userAdapter.getUsers();
            // comma-separated auids of the users not followed yet
            String auids;
            if (StringUtils.isEmpty(users)) {
                auids = "";
            } else {
                StringBuilder builder = new StringBuilder("");
                boolean first = true;
                for (UserBean user : users) {
                    if (!user.isFollowing()) {
                        if (first) {
                            first = false;
                        } else {
                            builder.append(",");
                        }
                        builder.append(user.getAuid());
                    }
                }
                auids = builder.toString();
            }
            followService.followUsers(auids, null);
        }
    }

    /**
     * Example: users with emails e1, empty and e2 give "e1,e2"; users already invited are included
     * too.
     */
    public final void inviteUsersByEmail() {
        if (inviteService != null) {
            List<UserBean> users = userAdapter.getUsers();
            // comma-separated non-empty emails of all users
            String emails;
            if (StringUtils.isEmpty(users)) {
                emails = "";
            } else {
                StringBuilder builder = new StringBuilder("");
                boolean first = true;
                for (UserBean user : users) {
                    if (!StringUtils.isEmpty(user.getEmail())) {
                        if (first) {
                            first = false;
                        } else {
                            builder.append(",");
                        }
                        builder.append(user.getEmail());
                    }
                }
                emails = builder.toString();
            }
            inviteService.sendInvites(emails, senderUsername, senderEmail);
        }
    }

    public final void showEmptySearch(){
        showEmptyStateText(getString(R.string.search_directory_result), R.drawable.empty_search);
    }

}
