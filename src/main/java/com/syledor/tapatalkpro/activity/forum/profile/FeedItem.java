/*
 * Binds the top card of a profile list and routes its clicks. One of two bind methods fills it,
 * for a forum member or for an app account. Each records loginRequired and approvable, which
 * onClick then reads. The avatar always goes to the listener, while other taps first need a login
 * unless the holder is public. After that, the follow button either approves an unapproved member
 * or calls the primary action, and the message area calls the secondary one.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

/**
 * The header of a profile: avatar, name, what the member is doing (or the post count), a badge,
 * and the follow and message buttons for someone else's profile. The follow button is the primary
 * action, the message button the secondary one.
 */
public class FeedItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Public profiles skip the login check in onClick.
     */
    private final boolean isPublic;
    private final ProfileActionListener actionListener;
    private final ProfileCallbacks callbacks;
    private final ImageView avatarView;
    private final TextView usernameView;
    private final TextView activityView;
    private final ImageView statusView;
    private final FollowButton followButton;
    private final View messageArea;
    /**
     * Set by bind; true when there is no forum state or the user is not logged in to it.
     */
    private boolean loginRequired;
    /**
     * Set by bind; true only when an admin views an unapproved member, which turns the follow
     * button into approve.
     */
    private boolean approvable;

    public FeedItem(View itemView, boolean isPublic, ProfileActionListener actionListener, ProfileCallbacks callbacks) {
        super(itemView);
        this.isPublic = isPublic;
        this.actionListener = actionListener;
        this.callbacks = callbacks;
        avatarView = (ImageView) itemView.findViewById(R.id.profile_rv_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.profile_tv_username);
        activityView = (TextView) itemView.findViewById(R.id.profile_user_activity);
        statusView = (ImageView) itemView.findViewById(R.id.profile_user_status);
        followButton = (FollowButton) itemView.findViewById(R.id.follow_icon);
        messageArea = itemView.findViewById(R.id.profile_rl_message);
        // One listener serves all three views; onClick tells them apart by identity.
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        messageArea.setOnClickListener(this);
    }

    /** A forum member: follow state from the app's backend, actions only on others' profiles. */
    public void bind(ForumUser user, ProfilesCheckFollowBean followBean, boolean isMyProfile, ForumStatus forumStatus) {
        // A null user leaves the views and both flags as they were.
        if (user == null) {
            return;
        }
        // Display name first, account name when the display name is empty.
        usernameView.setText(TextUtils.isEmpty(user.getDisplayName()) ? user.getName() : user.getDisplayName());
        String activity = user.getCurrentActivity();
        // With no current activity the post count shows instead, for example 12 followed by the
        // posts string.
        if (TextUtils.isEmpty(activity)) {
            activity = user.getPostCount() + " " + itemView.getContext().getString(R.string.posts);
        }
        activityView.setText(activity);
        ImageLoader.loadImage(user.getIconUrl(), avatarView, ThemeUtil.getThemedResource(itemView.getContext(),
                R.drawable.default_avatar, R.drawable.default_avatar_dark));
        // A VIP status counts when it is non-empty and does not end in "0".
        boolean vip = followBean != null && !TextUtils.isEmpty(followBean.getVipStatus())
                && !followBean.getVipStatus().endsWith("0");
        // The badge shows for a VIP or an online member; the VIP icon wins when both hold.
        statusView.setVisibility(vip || user.isOnline() ? View.VISIBLE : View.GONE);
        statusView.setImageResource(vip ? R.drawable.ic_vip : R.drawable.profile_logo);
        loginRequired = forumStatus == null || !forumStatus.isLogin();
        approvable = forumStatus != null && "admin".equals(forumStatus.getUserType())
                && "unapproved".equals(user.getUserIdentity());
        // Your own profile hides both actions, so a tap can only reach onClick through the avatar.
        if (isMyProfile) {
            followButton.setVisibility(View.GONE);
            messageArea.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setFollow(followBean != null && followBean.isIs_following());
            messageArea.setVisibility(View.VISIBLE);
        }
    }

    /** An app account's public profile. */
    public void bind(PublicProfilesBean profile, boolean isMyProfile) {
        if (profile == null) {
            return;
        }
        // Here the account name comes first, and the display name only when it is empty.
        usernameView.setText(TextUtils.isEmpty(profile.getUserName()) ? profile.getDisplayName() : profile.getUserName());
        activityView.setText(profile.getPostCount() + " " + itemView.getContext().getString(R.string.posts));
        ImageLoader.loadImage(profile.getAvatar(), avatarView, ThemeUtil.getThemedResource(itemView.getContext(),
                R.drawable.default_avatar, R.drawable.default_avatar_dark));
        boolean vip = !TextUtils.isEmpty(profile.getVip()) && !profile.getVip().endsWith("0");
        // Public profiles always show a badge, either the VIP icon or the plain logo.
        statusView.setVisibility(View.VISIBLE);
        statusView.setImageResource(vip ? R.drawable.ic_vip : R.drawable.profile_logo);
        // App accounts need no forum login and cannot be approved.
        loginRequired = false;
        approvable = false;
        if (isMyProfile) {
            followButton.setVisibility(View.GONE);
            messageArea.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setFollow(profile.isFollowing());
            messageArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar responds even when the user is logged out.
        if (view == avatarView) {
            if (actionListener != null) {
                actionListener.onAvatarClick();
            }
            return;
        }
        // Any other tap on a forum profile without a login asks the listener to log in and goes no
        // further.
        if (loginRequired && !isPublic) {
            if (actionListener != null) {
                actionListener.onLoginRequired();
            }
            return;
        }
        if (view == followButton) {
            // Without an action listener, an approvable member falls through to the primary
            // action.
            if (approvable && actionListener != null) {
                actionListener.onApproveClick();
            } else if (callbacks != null) {
                callbacks.onPrimaryAction();
            }
        } else if (view == messageArea && callbacks != null) {
            callbacks.onSecondaryAction();
        }
    }
}
