/*
 * Holds and fills one feed card saying that a user follows a forum. The constructor looks up the
 * card's child views once and wires four click targets, and bind copies a FollowCardVM into those
 * views each time the list reuses the holder. Every click is forwarded to the shared
 * FeedActionHandler through StringUtils.dispatchCardAction, along with the holder's adapter
 * position. The targets are the more icon, the user row, the forum card's follow button and the
 * card as a whole, and each sends a different CardActionName so the handler can tell which target
 * was hit.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.image.TKAvatarImageView;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class FollowForumCardHolder extends RecyclerView.ViewHolder {
    private RelativeLayout userInfoLayout;
    private TKAvatarImageView userIcon;
    private TextView username;
    private TextView time;
    private ImageView moreIcon;
    private ForumCardView forumCard;

    /**
     * Taken from the item view once, then used in bind to read the avatar and theme settings.
     */
    private Context context;

    public FollowForumCardHolder(View view, final FeedActionHandler actionHandler) {
        super(view);
        context = view.getContext();
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.feedcard_followsforum_view_userinfolayout);
        userIcon = (TKAvatarImageView) view.findViewById(R.id.feedcard_followsforum_view_usericon);
        username = (TextView) view.findViewById(R.id.feedcard_followsforum_view_username);
        time = (TextView) view.findViewById(R.id.feedcard_followsforum_view_time);
        moreIcon = (ImageView) view.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        forumCard = (ForumCardView) view.findViewById(R.id.forum_layout);

        // Each listener calls getAdapterPosition when clicked rather than at construction, so the
        // action refers to whichever item the recycled holder shows at that moment.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.dispatchCardAction(actionHandler, getAdapterPosition(), CardActionName.FeedFollowForumCard_MoreAction);
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.dispatchCardAction(actionHandler, getAdapterPosition(), CardActionName.FeedFollowForumCard_OpenPublicProfileAction);
            }
        });

        forumCard.setOnClickListenerForFollowButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.dispatchCardAction(actionHandler, getAdapterPosition(), CardActionName.FeedFollowForumCard_FollowAction);
            }
        });

        // Set on the root view, so it catches taps that land outside the child targets, which have
        // their own listeners.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.dispatchCardAction(actionHandler, getAdapterPosition(), CardActionName.FeedFollowForumCard_ItemClickAction);
            }
        });
    }

    public void bind(@NonNull FollowCardVM card) {
        TapatalkForum forum = card.forum;
        // Without a forum nothing is updated, so the views keep whatever an earlier bind put in
        // them.
        if (forum == null)
            return;

        // When avatars are off the icon is GONE and takes no space in the user row. Otherwise the
        // default drawable that matches the light or dark theme is passed as the placeholder for
        // the avatar URL.
        if (ThemeSettings.isAvatarEnabled(context)) {
            userIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(card.avatarUrl,
                    userIcon,
                    ThemeSettings.isLightTheme(context) ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark);
        } else
            userIcon.setVisibility(View.GONE);

        username.setText(card.text);
        time.setText(card.timeText);

        forumCard.bindForum(forum);
    }
}
