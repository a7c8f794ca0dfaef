/*
 * View holder for a participant row in a chat's user list. Theme-dependent icons and fixed strings
 * are resolved once in the constructor. bind uses a sentinel entity id to show either an
 * add-people or a remove-people action row, or else shows a real user with name, avatar, VIP badge
 * and role badge. Clicks and long clicks go to ChatOptionListener by adapter position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class ChatUserViewHolder2 extends RecyclerView.ViewHolder {

    private int forumId;
    private boolean useForumName;

    private RoundedImageView avatarView;
    private TextView nameView;
    private ImageView roleBadge;
    private View vipBadge;

    /**
     * Chosen by theme in the constructor: light themes use the trans and plain icons, and other
     * themes use the dark variants.
     */
    private int defaultAvatar;
    private int addPeopleIcon;
    private int removePeopleIcon;
    private String addPeopleText;
    private String removePeopleText;
    private String unregisteredText;
    private String guestLabel;

    /**
     * When useForumName is true, names and avatars come from the forum identified by forumId
     * instead of the chat profile; a null listener leaves the row unclickable.
     */
    ChatUserViewHolder2(View itemView, boolean useForumName, int forumId, ChatOptionListener eventListener) {
        super(itemView);

        this.useForumName = useForumName;
        this.forumId = forumId;

        avatarView = (RoundedImageView) itemView.findViewById(R.id.avater_bg);
        nameView = (TextView) itemView.findViewById(R.id.participatesUser);
        roleBadge = (ImageView) itemView.findViewById(R.id.admin_logo);
        vipBadge = itemView.findViewById(R.id.vip_logo);

        VipBadgeHelper.setupVipBadge(itemView.getContext(), vipBadge);

        unregisteredText = itemView.getContext().getString(R.string.unregistered);
        guestLabel = itemView.getContext().getString(R.string.fav_guest_label);

        if (ThemeSettings.isLightTheme(itemView.getContext())) {
            defaultAvatar = R.drawable.default_avatar_trans;
            addPeopleIcon = R.drawable.chat_add_people;
            removePeopleIcon = R.drawable.chat_remove_people;
        } else {
            defaultAvatar = R.drawable.default_avatar_dark;
            addPeopleIcon = R.drawable.chat_add_people_dark;
            removePeopleIcon = R.drawable.chat_remove_people_dark;
        }

        addPeopleText = itemView.getContext().getString(R.string.add_people);
        removePeopleText = itemView.getContext().getString(R.string.remove_people);

        if (eventListener != null) {
            itemView.setOnClickListener(new UserClickListener(this, eventListener));
            itemView.setOnLongClickListener(new UserLongClickListener(this, eventListener));
        }
    }

    final void bind(BUser user, BThread thread) {

        // Both badges are reset first because a recycled holder may still show them for a previous
        // user, and the action rows return before they could be reset.
        vipBadge.setVisibility(View.GONE);
        roleBadge.setVisibility(View.GONE);

        // The entity ids add_people and remove_people are sentinel users that turn the row into an
        // action entry with its own icon and text.
        if ("add_people".equals(user.getEntityID())) {
            avatarView.setImageResource(addPeopleIcon);
            nameView.setText(addPeopleText);
            return;
        } else if ("remove_people".equals(user.getEntityID())) {
            avatarView.setImageResource(removePeopleIcon);
            nameView.setText(removePeopleText);
            return;
        }

        // An empty name falls back to the unregistered label in forum mode and to the guest label
        // otherwise.
        if (useForumName) {
            nameView.setText(StringUtils.isEmpty(user.getForumUserName()) ? unregisteredText : user.getForumUserName());
            AvatarLoader.loadForumAvatar(forumId, String.valueOf(user.getFuid()), "", avatarView, defaultAvatar);
        } else {
            nameView.setText(StringUtils.isEmpty(user.getName()) ? guestLabel : user.getName());
            ImageLoader.loadImage(user.getPictureThumbnail(), avatarView, defaultAvatar);
        }

        if (user.isVip()) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }

        // A role badge appears only for a positive role outside private threads: role 1 shows the
        // moderator logo and any other positive value shows the admin logo.
        if (user.getRole() > 0 && !ChatThreadHelper.isPrivateThread(thread)) {
            roleBadge.setVisibility(View.VISIBLE);
            if (user.getRole() == 1)
                roleBadge.setImageResource(R.drawable.moderator_logo);
            else
                roleBadge.setImageResource(R.drawable.chat_admin_logo);
        } else {
            roleBadge.setVisibility(View.GONE);
        }
    }
}
