package com.syledor.tapatalkpro.directory.inbox;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tapatalkpro.util.HtmlImageGetter;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tapatalkpro.view.TypefaceUtil;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class NotificationViewHolder extends RecyclerView.ViewHolder {
    private RoundedImageView avatarView;
    private ImageView chatIcon;
    private TextView contentView;
    private TextView forumNameView;
    private View muteIcon;
    private ImageView mutePointView;
    private ImageView pointView;
    private TextView timeView;
    private TextView titleView;
    private View unreadIcon;
    private TextView usernameView;

    /**
     * Theme-dependent drawables and colours are set once here, so a theme change needs new
     * holders.
     */
    NotificationViewHolder(View itemView, final InboxCallback listener) {
        super(itemView);
        this.avatarView = (RoundedImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        this.usernameView = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        this.titleView = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        this.contentView = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        this.timeView = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        this.pointView = (ImageView) itemView.findViewById(R.id.notificationmessage_point);
        this.forumNameView = (TextView) itemView.findViewById(R.id.notificationmessage_forumname);
        this.unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        this.mutePointView = (ImageView) itemView.findViewById(R.id.notificationsubscription_mutepoint);
        this.muteIcon = itemView.findViewById(R.id.notificationsubscription_muteicon);
        this.chatIcon = (ImageView) itemView.findViewById(R.id.notificationmessage_chaticon);
        this.mutePointView.setImageDrawable(ThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        this.pointView.setImageDrawable(ThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        this.usernameView.setTextColor(ThemeUtil.getColorByTheme(itemView.getContext(), R.color.text_black_3b, R.color.text_white));
        this.titleView.setTextColor(ThemeUtil.getColorByTheme(itemView.getContext(), R.color.text_black_3b, R.color.text_white));
        this.contentView.setTextSize(15.0f);
        this.contentView.setLineSpacing(0.0f, 1.1f);
        this.contentView.setTextColor(ThemeUtil.getColorByTheme(itemView.getContext(), R.color.all_gray, R.color.text_gray_cc));
        this.avatarView.setOval(true);
        this.avatarView.setCornerRadius(R.dimen.dimen_48);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int adapterPosition = NotificationViewHolder.this.getAdapterPosition();
                    // NO_POSITION (-1) means the holder is being removed or rebound; the tap is
                    // dropped.
                    if (adapterPosition == -1) {
                        return;
                    }
                    listener.onProgress(adapterPosition);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (listener != null) {
                    int adapterPosition = NotificationViewHolder.this.getAdapterPosition();
                    if (adapterPosition == -1) {
                        return false;
                    }
                    listener.onError(adapterPosition);
                }
                // Always false, so the long press is never marked consumed even after the callback
                // runs.
                return false;
            }
        });
    }

    // Up to two distinct names, then either the third name or an "and N others" label.
    private ArrayList<String> collectParticipantNames(ArrayList<UserInfo> participants, int participantCount) {
        ArrayList<String> names = new ArrayList<>();
        if (participants == null || participants.size() == 0) {
            return names;
        }
        for (int i = 0; i < participants.size(); i++) {
            if (i < 2) {
                if (!names.contains(participants.get(i).getUsername())) {
                    names.add(participants.get(i).getUsername());
                }
            } else if (participants.size() == 3) {
                names.add(participants.get(i).getUsername());
                break;
            } else if (participants.size() > 3) {
                names.add(String.format(this.itemView.getContext().getString(R.string.notificationmsg_others), new Object[]{Integer.valueOf(participantCount - 2)}));
                break;
            } else {
                break;
            }
        }
        return names;
    }

    final void bind(ChatMessage chatMessage) {
        // Mute state is read from preferences keyed by the room entity id, so only type 2 rows
        // look up a room here.
        if (chatMessage.getType().intValue() == 2 && PreferenceUtil.getPreferences(this.itemView.getContext()).getBoolean("mute_room_" + chatMessage.getRoom().getEntityID(), false)) {
            this.muteIcon.setVisibility(View.VISIBLE);
            this.mutePointView.setVisibility(View.VISIBLE);
        } else {
            this.muteIcon.setVisibility(View.GONE);
            this.mutePointView.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(chatMessage.getTitle())) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(chatMessage.getTitle());
        }
        try {
            if (DisplaySettings.isRelativeTime(this.itemView.getContext())) {
                // The timestamp is cut to int before formatting, which drops the high bits of a
                // millisecond value.
                this.timeView.setText(FormatUtils.formatRelativeTime(this.itemView.getContext(), (long) (int) chatMessage.getCreateTime().getTime()));
            } else {
                this.timeView.setText(FormatUtils.formatTime(this.itemView.getContext(), (int) chatMessage.getCreateTime().getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the body when there is no summary.
        String summary = StringUtils.isEmpty(chatMessage.getSummary()) ? chatMessage.getBody() : chatMessage.getSummary();
        if (StringUtils.hasText(summary)) {
            this.contentView.setVisibility(View.VISIBLE);
            // The parsed HTML is cached on the message, so later binds skip the regex and parse
            // work; edits to the summary after the first bind are not shown.
            if (chatMessage.getHtmlContent() == null) {
                // Collapses runs of newlines or br tags into one br so the preview has no blank
                // lines.
                String cleaned = summary.replaceAll("&quot;", "\"").replaceAll("(\n)+|(<br\\s*/?\\s*>)+", "<br/>").trim();
                HtmlImageGetter htmlImageGetter = new HtmlImageGetter(this.itemView.getContext());
                chatMessage.setHtmlContent(Html.fromHtml(ContentFormatter.format(ContentFormatter.normalizeHtml(cleaned)), htmlImageGetter, new HtmlTagHandler()));
            }
            this.contentView.setText(chatMessage.getHtmlContent());
        } else {
            this.contentView.setVisibility(View.GONE);
        }
        // Chat rooms (type 2) show a chat icon in place of the forum name.
        if (chatMessage.getType().intValue() == 2) {
            this.forumNameView.setVisibility(View.GONE);
            this.pointView.setVisibility(View.VISIBLE);
            this.chatIcon.setVisibility(View.VISIBLE);
            this.chatIcon.setImageResource(R.drawable.chatroom_icon_gray);
        } else {
            this.chatIcon.setVisibility(View.GONE);
            if (StringUtils.isEmpty(chatMessage.getForumName())) {
                this.forumNameView.setVisibility(View.GONE);
                this.pointView.setVisibility(View.GONE);
            } else {
                this.pointView.setVisibility(View.VISIBLE);
                this.forumNameView.setVisibility(View.VISIBLE);
                this.forumNameView.setText(chatMessage.getForumName());
            }
        }
        // Dark default avatar unless the light theme replaces it below.
        int defaultAvatar = R.drawable.default_avatar_dark;
        String iconUrl;
        if (chatMessage.getType().intValue() == 0) {
            if (StringUtils.isEmpty(chatMessage.getParticipants())) {
                this.usernameView.setText(this.contentView.getResources().getString(R.string.conversation_no_participant_name));
            } else {
                this.usernameView.setText(chatMessage.getParticipants().get(0).getUsername());
            }
            this.usernameView.setVisibility(View.VISIBLE);
            // Participant info is looked up by the message's participant index; a missing entry
            // leaves the icon URL empty.
            HashMap participantInfo = (HashMap) chatMessage.getParticipantInfo().get(chatMessage.getParticipantIndex());
            if (participantInfo != null) {
                try {
                    iconUrl = (String) participantInfo.get("icon_url");
                } catch (Exception e) {
                    e.printStackTrace();
                    iconUrl = "";
                }
            } else {
                iconUrl = "";
            }
            if (chatMessage.isUnread()) {
                this.unreadIcon.setVisibility(View.VISIBLE);
            } else {
                this.unreadIcon.setVisibility(View.GONE);
            }
            // More than one participant shows the group avatar instead of loading a single user's
            // picture.
            if (chatMessage.getParticipants().size() > 1) {
                this.avatarView.setImageDrawable(ThemeUtil.getDrawableByTheme(this.itemView.getContext(), R.drawable.group_detail_avatar, R.drawable.group_detail_avatar));
            } else if (StringUtils.isEmpty(chatMessage.getParticipants())) {
                this.avatarView.setImageResource(ThemeSettings.isLightTheme(this.itemView.getContext()) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            } else {
                UserInfo userInfo = chatMessage.getParticipants().get(0);
                String forumId = chatMessage.getForumId();
                String userid = userInfo.getUserid();
                RoundedImageView avatarImage = this.avatarView;
                if (ThemeSettings.isLightTheme(this.itemView.getContext())) {
                    defaultAvatar = R.drawable.default_avatar;
                }
                AvatarLoader.load(forumId, userid, iconUrl, avatarImage, defaultAvatar);
            }
        } else if (chatMessage.getType().intValue() == 1 || chatMessage.getType().intValue() == 3) {
            this.unreadIcon.setVisibility(View.GONE);
            this.usernameView.setVisibility(View.VISIBLE);
            TextView textView = this.usernameView;
            List participantNames = collectParticipantNames(chatMessage.getParticipants(), chatMessage.getParticipants().size());
            // This branch runs only for types 1 and 3, so the type 2 check here never matches.
            if (2 == chatMessage.getType().intValue()) {
                textView.setText(chatMessage.getSenderName());
                TypefaceUtil.load(this.itemView.getContext());
                textView.setTypeface(Typeface.create("sans-serif-medium", 0));
            } else if (!StringUtils.isEmpty(participantNames)) {
                String namesText;
                if (participantNames == null || participantNames.size() == 0) {
                    namesText = "";
                } else if (participantNames.size() == 1) {
                    namesText = (String) participantNames.get(0);
                } else if (participantNames.size() == 2) {
                    namesText = ((String) participantNames.get(0)) + this.itemView.getContext().getString(R.string.notificationmsg_and) + ((String) participantNames.get(1));
                } else {
                    // Three entries are joined as "A, B and C", where C may be the "N others"
                    // label.
                    namesText = ((String) participantNames.get(0)) + ", " + ((String) participantNames.get(1)) + this.itemView.getContext().getString(R.string.notificationmsg_and) + ((String) participantNames.get(2));
                }
                if (!StringUtils.isEmpty(namesText)) {
                    textView.setText(namesText);
                }
            }
            RoundedImageView avatarImage = this.avatarView;
            String avatarUrl = chatMessage.getAvatarUrl();
            int themedDefaultAvatar = ThemeSettings.isLightTheme(this.itemView.getContext()) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
            ImageLoader.display(avatarUrl, avatarImage, themedDefaultAvatar);
            // Only an unread flag of exactly 1 shows the marker; null hides it.
            if (chatMessage.getUnreadFlag() == null || chatMessage.getUnreadFlag().intValue() != 1) {
                this.unreadIcon.setVisibility(View.GONE);
            } else {
                this.unreadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Remaining types, including 2: the title view is hidden and the unread marker follows
            // the room's unread state, as the inbox sets and clears it.
            this.usernameView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
            this.usernameView.setText(chatMessage.getSenderName());
            this.titleView.setText(chatMessage.getBody());
            if (chatMessage.isUnread()) {
                this.unreadIcon.setVisibility(View.VISIBLE);
            } else {
                this.unreadIcon.setVisibility(View.GONE);
            }
            if (chatMessage.getRoom() != null) {
                // One-to-one rooms use the person's image with a themed default; other rooms fall
                // back to the group avatar. With no room the avatar keeps whatever the recycled
                // holder last showed.
                if ("1to1".equals(chatMessage.getRoom().getType())) {
                    RoundedImageView avatarImage = this.avatarView;
                    String imageUrl = chatMessage.getImageUrl();
                    if (ThemeSettings.isLightTheme(this.itemView.getContext())) {
                        defaultAvatar = R.drawable.default_avatar;
                    }
                    ImageLoader.display(imageUrl, avatarImage, defaultAvatar);
                    return;
                }
                ImageLoader.display(chatMessage.getImageUrl(), this.avatarView, R.drawable.group_detail_avatar);
            }
        }
    }
}
