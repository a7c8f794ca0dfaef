/*
 * Turns notification records into the rows of a notification list, with one public bind method for
 * each row layout: the new-topic follow row, the message row, the grouped summary row and the
 * system or post-status row. Each bind method composes a themed HTML string and stores the parsed
 * result on the data object as its spanned content. The string is built only while that cache is
 * null, so later rebinds of the same record reuse it unchanged. Each method then sets the forum
 * label, time, background, mute marks and unread marker for the reused holder. Shared private
 * helpers compose the user-name phrase, color names and attach click handlers that open a topic, a
 * blog, a public or forum profile, or a notification dialog.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.ThemeHelper;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

public final class NotificationBinder {
    /**
     * Supplies strings, theme colors and the launch context for every activity the click handlers
     * open; some labels are hidden when it is a SlidingMenuActivity.
     */
    BaseActivity context;
    /**
     * Stays null until setAdapter is called; it is used only to refresh the list after a display
     * item clears a record's new flag, and that call is guarded against null.
     */
    NotificationAdapter adapter;
    
    public NotificationBinder(BaseActivity context){
        this.context = context;
    }

    /**
     * Builds the colored actor phrase that starts most row texts, and returns an empty string for
     * a null or empty user list. For users A and B it yields A + " and " + B. For A, B and C the
     * first two are joined as "A, B" and colored as one chunk, so the comma takes the name color,
     * then " and " + C follows. With four or more users, only "A, B" appears, followed by the gray
     * "and others" text.
     */
    private String buildUserNamesText(final NotificationData data) {
        String userNames = "";
        if (data.getUserList() != null && data.getUserList().size() != 0) {
            int userCount = data.getUserList().size();
            // Both joiners get spaces on either side and the gray theme color, so they stand apart
            // from the bold-colored names they sit between.
            String and = ThemeUtil.getColoredText(context, " " + context.getString(R.string.and) + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
            String others = ThemeUtil.getColoredText(context, " " + context.getString(R.string.notificationsub_andothers) + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
            if (userCount == 1) {
                userNames = formatUserName(data.getUserList().get(0).getUsername());
            } else if (userCount == 2) {
                userNames = formatUserName(data.getUserList().get(0).getUsername()) + and + formatUserName(data.getUserList().get(1).getUsername());
            } else if (userCount == 3) {
                userNames = formatUserName(data.getUserList().get(0).getUsername() + ", " + data.getUserList().get(1).getUsername()) + and + formatUserName(data.getUserList().get(2).getUsername());
            } else {
                userNames = formatUserName(data.getUserList().get(0).getUsername() + ", " + data.getUserList().get(1).getUsername()) + others;
            }

        }
        return userNames;
    }
    
    /**
     * Wraps a name in the markup used for names, choosing between the two color resources by the
     * current theme.
     */
    private String formatUserName(String name){
        return ThemeUtil.colorText(name, ThemeHelper.getThemedColor(context, R.color.text_black_3b, R.color.text_white), true);
    }
    
    /**
     * New records get the highlight background and all others the plain one. Every bind method
     * calls this, so a recycled holder never keeps the previous row's highlight.
     */
    private void setItemBackground(View view, boolean isNewItem){
        view.setBackgroundResource(isNewItem?StringUtils.pickColorRes(context, R.color.background_orange_fd, R.color.background_black_22262a):ThemeUtil.getThemeResId(context, R.color.text_white, R.color.black_2c2e));
    }

    /**
     * Chooses the short or full time format from the display setting on every bind, so a changed
     * setting shows up the next time the row is bound.
     */
    private void setTimeText(TextView time, int postTime){
        time.setText(DisplaySettings.useShortTime(context)? FormatUtils.formatShortTime(context, postTime):FormatUtils.formatTime(context, postTime));
    }

    /**
     * minUnread works as a gate. Callers pass 1 to depend only on the unread flag, while the
     * message row passes its group count, so a count of 0 hides the dot. INVISIBLE rather than
     * GONE keeps the dot's space, so the row layout stays the same with or without the dot.
     */
    private void updateUnreadIndicator(NotificationData data, View view, int minUnread){
        if (data.isUnread() && minUnread > 0) {
            view.setVisibility(View.VISIBLE);
            ThemeHelper.tintUnreadIndicator(context, view);
        }else{
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ok, data.getDisplayItemList(),比如 Title Content。  将这些内容都 显示在一个item所包含的category中。
     */
    private void bindDisplayItems(NotificationSubscriptionViewHolder holder, final NotificationData data) {
        // The holder is recycled, so old child rows are removed first; without this, each rebind
        // would append more rows under the item.
        holder.displayItemLayout.removeAllViews();
        if (StringUtils.isEmptyList(data.getDisplayItemList())) {
            return;
        }
        // A blog record with exactly one display item already shows that item through its row
        // title in bindSummaryView, so no sub-rows are added.
        if ("blog".equals(data.getNotificationType()) && data.getDisplayItemList().size() == 1) {
            return;
        }
        for (int i = 0; i < data.getDisplayItemList().size(); i++) {
            // Caps the sub-rows at five, indexes 0 to 4; further display items are not shown.
            if (i >= 5) {
                return;
            }
            final SubforumDisplayItemBean bean = data.getDisplayItemList().get(i);
            View dis_item_layout = LayoutInflater.from(context).inflate(
                    R.layout.notification_subscription_displayitem_layout, holder.displayItemLayout, false);
            TextView title = (TextView) dis_item_layout.findViewById(R.id.displayitem_title);
            title.setText(bean.getTopicTitle());
            dis_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the new flag and notifying the adapter makes the row rebind with
                    // the plain background from setItemBackground.
                    if (data.isNewItem()) {
                        data.setIsNewItem(false);
                        if(adapter!=null)adapter.notifyDataSetChanged();
                    }
                    // "newtopic", "sub" and followed-topic types open a topic. Every other type
                    // reaching this point is opened as a blog, with the first user's avatar when
                    // there is one.
                    if ("newtopic".equals(data.getNotificationType()) || "sub".equals(data.getNotificationType())
                            || "follows_topic".equals(data.getNotificationType())
                            || "follows_tt_topic".equals(data.getNotificationType())) {
                        // The Topic is built from the display item's id and title plus the
                        // record's forum id.
                        Topic topic = new Topic();
                        topic.setId(bean.getTopicId());
                        topic.setTitle(bean.getTopicTitle());
                        topic.setTapatalkForumId(data.getForumId());
                        ForumActions.openTopicInForum(context, topic, "notification_tab", "feed", 1);
                    } else {
                        // The blog item takes its id and title from the display item, in the same
                        // way the topic branch does.
                        BlogListItem item = new BlogListItem();
                        item.setTapatalkForumId(data.getForumId());
                        item.setBlogId(bean.getTopicId());
                        item.setBlogTitle(bean.getTopicTitle());
                        if (data.getUserList() != null && data.getUserList().size() > 0) {
                            item.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
                        }
                        item.openBlog(context, true);
                    }
                }
            });
            holder.displayItemLayout.addView(dis_item_layout);

        }
    }
    
    /**
     * The icon is drawn round. When more than one user is listed, the group drawable replaces any
     * avatar. Otherwise the single user's avatar is loaded by forum id and fuid, with a themed
     * default image. With an empty list, avatarUrl stays the empty string it starts as.
     */
    private void bindAvatars(RoundedImageView forumIcon, final NotificationData data, int position){
        forumIcon.setOval(true);
        forumIcon.setCornerRadius(R.dimen.dimen_48);
        String avatarUrl = "";
        if (data.getUserList().size() > 1) {
            forumIcon.setImageDrawable(ThemeHelper.getThemedDrawable(context, R.drawable.convchatgroupicon, R.drawable.convchatgroupicon_dark));
        } else {
            if (data.getUserList().size() > 0) {
                avatarUrl = data.getUserList().get(0).getUserAvatarUrl();
            }
            AvatarLoader.loadAvatar(Integer.valueOf(data.getForumId()), data.getFuid(), avatarUrl, forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }

        forumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh handler is created on each click and used only to show the dialog.
                NotificationHandler handler = new NotificationHandler(context);
                UserInfo userInfo = null;
                // A record without a forum shows the dialog, unless its type is "follow", which
                // goes on to the profile lookup below.
                if (data.getTapatalkForum() == null && !"follow".equals(data.getNotificationType())) {
                    handler.showNotificationDialog(data);
                    return;
                } else if (StringUtils.isEmptyList(data.getUserList())) {
                    if (StringUtils.isEmptyList(data.getDisplayItemList())) {
                        return;
                    } else if (data.getDisplayItemList().size() > 0) {
                        SubforumDisplayItemBean bean = data.getDisplayItemList().get(0);
                        userInfo = new UserInfo();
                        userInfo.initUserInfo(bean.getAuthorName(), bean.getAuthorId(), bean.getAuthorAvatar());
                    }
                } else {
                    userInfo = data.getUserList().get(0);
                }

                if (userInfo != null) {
                    // A positive auid opens the public profile. A "follow" item without a forum
                    // shows the dialog. Otherwise the forum profile is opened.
                    if (userInfo.getUserAuid() > 0) {
                        PublicProfilesActivity.openProfile(context, String.valueOf(userInfo.getUserAuid()), "data_from_notification_metab");
                    } else if (data.getTapatalkForum() == null) {
                        handler.showNotificationDialog(data);
                    } else {
                        new OpenForumProfileBuilder(context, data.getTapatalkForum().getId()).setUsername(userInfo.getUsername())
                                .setUidText(userInfo.getUserid()).setForum(data.getTapatalkForum()).setFlag(true).start();
                    }
                }
            }
        });
    }
    
    /**
     * Call this before rows are clicked if the list should redraw when a display item clears the
     * new flag.
     */
    public void setAdapter(NotificationAdapter adapter){
        this.adapter = adapter;
    }
    
    /**
     * Sets the row text to the actor names, the gray "started a new topic" string and the bold
     * title, for example "Alice started a new topic Title". The icon shows the first listed user's
     * avatar, and the mute marks follow the record's mute flag.
     */
    public void bindNewTopicView(FollowViewHolder holder, final NotificationData data){
        String and = context.getString(R.string.notificaton_started_a_new_topic);
        // The spanned text is cached on the record, so a change of theme does not recolor rows
        // that are already built until the cache is cleared.
        if (data.getContentSpanned() == null) {
            data.setContentSpanned(Html.fromHtml(buildUserNamesText(data) + and + ThemeUtil.getColoredText(context, data.getTitle(), R.color.text_black_3b, R.color.all_white, true)));
        }
        holder.title.setText(data.getContentSpanned());
        // Inside the sliding-menu activity the forum label and its separator point are hidden;
        // elsewhere they are shown again because the holder may have hidden them earlier.
        if(context instanceof SlidingMenuActivity){
            holder.forumName.setVisibility(View.GONE);
            holder.point.setVisibility(View.GONE);
        }else{
            holder.forumName.setVisibility(View.VISIBLE);
            holder.point.setVisibility(View.VISIBLE);
            // Followed app-level topics show the app name string. Other records show the forum
            // name when the forum is in lite mode, and otherwise the subforum name.
            if ("follows_tt_topic".equals(data.getNotificationType())) {
                holder.forumName.setText(R.string.tapatalk);
            } else {
                holder.forumName.setText(data.getTapatalkForum() != null && data.getTapatalkForum().isLiteMode() ? data.getForumName() : data.getSubForumName());
            }
        }
        ImageLoader.loadImage(data.getUserList().get(0).getUserAvatarUrl(), holder.forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        setTimeText(holder.time, data.getTime());
        setItemBackground(holder.itemView, data.isNewItem());
        if (!data.isMuteStatus()) {
            holder.mutePoint.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
        } else {
            holder.mutePoint.setVisibility(View.VISIBLE);
            holder.muteIcon.setVisibility(View.VISIBLE);
        }

        // Passes 1, so only the record's unread flag decides the dot.
        updateUnreadIndicator(data, holder.unreadIcon, 1);

    }
    
    /**
     * Sets the row text to the sender names, the gray "sent you a message" string and the bold
     * content, then the avatar and its profile click handler through bindAvatars.
     */
    public void bindMessageView(MessageViewHolder holder, final NotificationData data, int position){
        if (data.getContentSpanned() == null) {
            String sent = " " + context.getString(R.string.sent_you_a_message) + " ";
            sent  = ThemeUtil.getColoredText(context, sent, R.color.text_gray_73, R.color.text_gray_cc,false);
            String content = ThemeUtil.getColoredText(context, data.getContent(), R.color.text_black_3b, R.color.all_white, true);
            data.setContentSpanned(Html.fromHtml(this.buildUserNamesText(data)+sent+content));
        }
        holder.content.setText(data.getContentSpanned());
        // Passing the group count means an unread message row with a group of 0 shows no dot.
        updateUnreadIndicator(data,  holder.unreadIcon, data.getGroup());
        bindAvatars(holder.userIcon, data, position);
        // Chat-type records and the sliding-menu activity hide the forum label; all other records
        // show the forum name.
        if (context instanceof SlidingMenuActivity || "ttchat".equals(data.getNotificationType())) {
            holder.point.setVisibility(View.GONE);
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.forumName.setVisibility(View.VISIBLE);
            holder.forumName.setText(data.getForumName());
        }
        setTimeText(holder.time, data.getTime());
        setItemBackground(holder.itemView, data.isNewItem());
    }
    
    /**
     * Builds the grouped summary row in three text shapes: blog and new-topic counts with the
     * subforum name, chat message counts, and unread-topic or new-message counts with names and
     * title. It then sets the labels, the avatar strip, the mute marks, the sub-rows and the
     * unread dot. The avatar strip and the sub-rows are rebuilt on every bind, but the text is
     * built only while the cache is empty.
     */
    public void bindSummaryView(NotificationSubscriptionViewHolder holder, final NotificationData data, int position){
        if ("blog".equals(data.getNotificationType())
                || "newtopic".equals(data.getNotificationType())) {
            // A blog record with a single display item uses only its bold title, because
            // bindDisplayItems adds no sub-row in that case.
            if ("blog".equals(data.getNotificationType()) && data.getDisplayItemList().size() == 1) {
                String title = data.getTitle();
                if (data.getContentSpanned() == null) data.setContentSpanned(Html.fromHtml(ThemeUtil.getColoredText(context, title, R.color.text_black_3b, R.color.all_white, true)));
            } else {
                String quantityStr = "";
                // Counts above 1 use a format string with the count. Otherwise the count is joined
                // to the front of the singular string: a group of 1 gives "1" followed by the
                // singular new-topic text. The quantity text is worked out on every bind but used
                // only when the cache is empty.
                if (data.getGroup() > 1) {
                    if ("blog".equals(data.getNotificationType())) {
                        quantityStr = context.getString(R.string.notificationsub_newblog_posts,data.getGroup());
                    } else {
                        quantityStr = context.getString(R.string.notificationsub_newtopics,data.getGroup());
                    }
                } else {
                    if ("blog".equals(data.getNotificationType())) {
                        quantityStr = data.getGroup() + context.getString(R.string.notificationsub_newblog_post);
                    } else {
                        quantityStr = data.getGroup() + context.getString(R.string.notificationsub_newtopic);
                    }
                }
                if (data.getContentSpanned() == null) {
                    quantityStr = ThemeUtil.getColoredText(context, quantityStr, R.color.text_gray_73, R.color.text_gray_cc, false);
                    String title = ThemeUtil.getColoredText(context, data.getSubForumName() , R.color.text_black_3b, R.color.all_white, true);
                    data.setContentSpanned(Html.fromHtml(quantityStr + title));
                }
            }
        } else {
            String message = "";
            if ("chat_summary".equals(data.getNotificationType())) {
                // The chat text is "N new messages", the actor names, " in " and the bold title.
                // For example, a group of 3 gives the plural message with 3 in it.
                message = context.getString(R.string.notificationsub_newmessages,data.getGroup());
                if (data.getContentSpanned() == null) {
                    message = ThemeUtil.getColoredText(context, message + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                    String userNames = buildUserNamesText(data);
                    String in = ThemeUtil.getColoredText(context, " " + context.getString(R.string.in) + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                    String title = ThemeUtil.getColoredText(context, data.getTitle(), R.color.text_black_3b, R.color.all_white, true);
                    data.setContentSpanned(Html.fromHtml(message + userNames + in + title));
                }
            } else {

                // sub and followed-topic types are counted as unread topics, and every other type
                // here as new messages. The singular forms pass the literal 1 instead of the group
                // value.
                if (data.getGroup() > 1) {
                    if ("sub".equals(data.getNotificationType()) || "follows_topic".equals(data.getNotificationType()) 
                            || "follows_tt_topic".equals(data.getNotificationType())) {
                        message = context.getString(R.string.notificationsub_unreadtopics,data.getGroup());
                    } else message = context.getString(R.string.notificationmsg_newmsgs,data.getGroup());
                } else {
                    if ("sub".equals(data.getNotificationType()) || "follows_topic".equals(data.getNotificationType()) 
                            || "follows_tt_topic".equals(data.getNotificationType()))  {
                        message = context.getString(R.string.notificationsub_unreadtopic,1);
                    } else  message = context.getString(R.string.notificationmsg_newmsg,1);
                }

                if (data.getContentSpanned() == null) {
                    message = ThemeUtil.getColoredText(context, message + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                    String userNames = buildUserNamesText(data);
                    String in = ThemeUtil.getColoredText(context, " " + context.getString(R.string.in) + " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                    String title = ThemeUtil.getColoredText(context, data.getTitle() , R.color.text_black_3b, R.color.all_white, true);
                    data.setContentSpanned(Html.fromHtml(message + userNames + in + title));
                }
            }
        }
        holder.title.setText(data.getContentSpanned());
        // The forum label is hidden in the sliding-menu activity and for blog records grouped
        // above 1.
        if (context instanceof SlidingMenuActivity || ("blog".equals(data.getNotificationType()) && data.getGroup() > 1)) {
            holder.point.setVisibility(View.GONE);
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.forumName.setVisibility(View.VISIBLE);
            if ("chat_summary".equals(data.getNotificationType())) {
                holder.forumName.setText(context.getString(R.string.chat));
            } else {
                // Grouped records, sub records and blog records show the forum name. A single
                // record shows the app name for followed app topics, and otherwise its subforum
                // name.
                if (data.getGroup() > 1 || "sub".equals(data.getNotificationType())
                        || "blog".equals(data.getNotificationType())) {
                    holder.forumName.setText(data.getForumName());
                } else {
                    if ("follows_tt_topic".equals(data.getNotificationType())) {
                        holder.forumName.setText(R.string.tapatalk);
                    } else {
                        holder.forumName.setText(data.getSubForumName());
                    }
                }

            }
        }

        ((RoundedImageView) holder.forumIcon).setOval(true);
        ((RoundedImageView) holder.forumIcon).setCornerRadius(R.dimen.dimen_48);
        // The first display item's author avatar is loaded first. For types that keep the user
        // strip, this icon is loaded again later with the first listed user's avatar.
        if (data.getDisplayItemList().size() > 0) {
            ImageLoader.loadImage(data.getDisplayItemList().get(0).getAuthorAvatar(), holder.forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }

        // The listener is only attached when a forum exists, so its inner null-forum dialog branch
        // never runs. Without a forum, the icon's listener is cleared.
        if (data.getTapatalkForum() != null) {
            holder.forumIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationHandler handler = new NotificationHandler(context);
                    UserInfo userInfo = null;
                    if (data.getTapatalkForum() == null && !"follow".equals(data.getNotificationType())) {
                        handler.showNotificationDialog(data);
                        return;
                    } else if (StringUtils.isEmptyList(data.getUserList())) {
                        if (StringUtils.isEmptyList(data.getDisplayItemList())) {
                            return;
                        } else if (data.getDisplayItemList().size() > 0) {
                            SubforumDisplayItemBean bean = data.getDisplayItemList().get(0);
                            userInfo = new UserInfo();
                            userInfo.initUserInfo(bean.getAuthorName(), bean.getAuthorId(), bean.getAuthorAvatar());
                        }
                    } else {
                        userInfo = data.getUserList().get(0);
                    }
                    if (userInfo != null) {
                        if (userInfo.getUserAuid() > 0) {
                            PublicProfilesActivity.openProfile(context, String.valueOf(userInfo.getUserAuid()), "data_from_notification_metab");
                        } else {
                            new OpenForumProfileBuilder(context, data.getTapatalkForum().getId()).setUsername(userInfo.getUsername())
                                    .setUidText(userInfo.getUserid()).setForum(data.getTapatalkForum()).setFlag(true).start();
                        }
                    }
                }
            });
        } else {
            // The holder is recycled, so the previous row's listener is removed.
            // setClickable(false) is also needed, because removing the listener by itself does not
            // undo the clickable state that setting it turned on.
            holder.forumIcon.setOnClickListener(null);
            holder.forumIcon.setClickable(false);
        }
        setTimeText(holder.time, data.getTime());
        setItemBackground(holder.itemView, data.isNewItem());
        // New-topic and blog summaries hide the whole avatar strip; other types reset it and fill
        // it from the user list.
        if("newtopic".equals(data.getNotificationType()) || "blog".equals(data.getNotificationType())){
            holder.userInfoLayout.setVisibility(View.GONE);
        } else {
            holder.userInfoLayout.setVisibility(View.VISIBLE);
            // All six slots and the count label start hidden, so a recycled holder does not keep
            // icons from a row with more users.
            holder.userIcon1.setVisibility(View.GONE);
            holder.userIcon2.setVisibility(View.GONE);
            holder.userIcon3.setVisibility(View.GONE);
            holder.userIcon4.setVisibility(View.GONE);
            holder.userIcon5.setVisibility(View.GONE);
            holder.userIcon6.setVisibility(View.GONE);
            holder.userNumber.setVisibility(View.GONE);
            if(data.getUserList() == null || data.getUserList().size() == 0) {}
            else {
                // The large icon is squared off to a center crop with no background, then loaded
                // with the first user's avatar and the parsed forum id.
                if (data.getUserList().size() > 0) {
                    ((RoundedImageView) holder.forumIcon).setOval(true);
                    holder.forumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.forumIcon.setBackground(null);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(0).getUserid(), data.getUserList().get(0).getUserAvatarUrl(), holder.forumIcon,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                if (data.getUserList().size() > 0) {
                    holder.userIcon1.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(0).getUserid(), data.getUserList().get(0).getUserAvatarUrl(), holder.userIcon1,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                if (data.getUserList().size() > 1) {
                    holder.userIcon2.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(1).getUserid(), data.getUserList().get(1).getUserAvatarUrl(), holder.userIcon2,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                } else holder.userIcon1.setVisibility(View.GONE);
                if (data.getUserList().size() > 2) {
                    holder.userIcon3.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(2).getUserid(), data.getUserList().get(2).getUserAvatarUrl(), holder.userIcon3,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                if (data.getUserList().size() > 3) {
                    holder.userIcon4.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(3).getUserid(), data.getUserList().get(3).getUserAvatarUrl(), holder.userIcon4,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                if (data.getUserList().size() > 4) {
                    holder.userIcon5.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(ForumIdParser.parse(data.getForumId()), data.getUserList().get(4).getUserid(), data.getUserList().get(4).getUserAvatarUrl(), holder.userIcon5,
                            ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                // The sixth slot turns into a count badge only when five users are listed and the
                // author count is over 5. An author count of 8 shows "+3". An author count of 120
                // gives 115, which is over 99, so it shows "+99".
                if (data.getUserList().size() > 4 && data.getAuthorCount() > 5) {
                    holder.userIcon6.setVisibility(View.VISIBLE);
                    holder.userNumber.setVisibility(View.VISIBLE);
                    holder.userIcon6.setImageResource(ThemeUtil.getThemeResId(context, R.drawable.usericonbg, R.drawable.usericonbg_dark));
                    holder.userNumber.setText(data.getAuthorCount() - 5 > 99 ? "+99" : ("+" + (data.getAuthorCount() - 5)));

                }
            }
        }
        // For chat summaries the stored mute flag is overwritten from the chat notification
        // setting before the mute marks are set, so the marks follow that setting.
        if ("chat_summary".equals(data.getNotificationType())) {
        	data.setMuteStatus(!ThemeSettings.isChatNotificationEnabled(context));
        }
        if (!data.isMuteStatus()) {
            holder.mutePoint.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
        } else {
            holder.mutePoint.setVisibility(View.VISIBLE);
            holder.muteIcon.setVisibility(View.VISIBLE);
        }
        // Sub-rows are rebuilt last, after the row-level views are set.
        bindDisplayItems(holder, data);
        updateUnreadIndicator(data, holder.unreadIcon, 1);
    }
    
    /**
     * Binds single-event rows. An activation record gets a fixed icon and its raw msg text. Every
     * other type gets the avatar handler from bindAvatars and a themed sentence picked by type,
     * which is then cached on the record.
     */
    public void bindSystemView(NotificationPostStatusViewHolder holder, NotificationData data, int position){
        // Hidden on every bind so a recycled holder never shows a liked photo.
        holder.likedPhoto.setVisibility(View.GONE);
        // An empty forum name hides the label and its separator point in the same way the
        // sliding-menu activity does.
        if (context instanceof SlidingMenuActivity || StringUtils.isEmpty(data.getForumName())) {
            holder.forumName.setVisibility(View.GONE);
            holder.point.setVisibility(View.GONE);
        } else {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.point.setVisibility(View.VISIBLE);
            holder.forumName.setText(data.getForumName());
        }
        setTimeText(holder.time, data.getTime());
        // The activation text is set directly from msg and is not cached, unlike the other types.
        if ("activation".equals(data.getNotificationType())) {
            holder.userIcon.setImageResource(R.drawable.emailactivation_icon);
            holder.content.setText(data.getMsg());
        } else {

            bindAvatars(holder.userIcon, data, position);

            // Starts as a single space, so a type that matches no branch below produces a
            // one-space text, and that result is cached like any other.
            String message = " ";

            // Most sentences name the first listed user, or an empty name when no user is listed.
            String userName = "";
            if (data.getUserList().size() > 0) {
                userName = data.getUserList().get(0).getUsername();
            }
            if (data.getContentSpanned() == null) {

                String content = ThemeUtil.getColoredText(context, data.getTitle(), R.color.text_black_3b, R.color.all_white, true);
                // Each type fills its own format string, with the bold-colored title as content
                // where the string takes one.
                if ("mypost".equals(data.getNotificationType())) {
                    message = context.getString(R.string.notification_mypost_to_some_topic, content);
                } else if ("mytopic".equals(data.getNotificationType()) || "my_tt_topic".equals(data.getNotificationType())) {
                    message = ThemeUtil.getColoredText(context, context.getString(R.string.notification_mytopic) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                            + content;
                } else if ("mypm".equals(data.getNotificationType())) {
                    // Private-message rows take the name from the record's own user name field,
                    // not from the user list.
                    message = context.getString(R.string.notification_mypm_params, formatUserName(data.getUserName()), content);
                } else if ("pending_post".equals(data.getNotificationType())) {
                    // Pending post and pending topic rows add the gray awaiting-approval text
                    // straight after the title, then pass both to the format string.
                    String awaitingApproval = content + ThemeUtil.getColoredText(context, context.getString(R.string.notification_awaiting_approval), R.color.text_gray_73, R.color.text_gray_cc, false);
                    message = context.getString(R.string.notification_someone_pending_post, formatUserName(userName), awaitingApproval);
                } else if ("pending_topic".equals(data.getNotificationType())) {
                    String awaitingApproval = content + ThemeUtil.getColoredText(context, context.getString(R.string.notification_awaiting_approval), R.color.text_gray_73, R.color.text_gray_cc, false);
                    message = context.getString(R.string.notification_someone_pending_topic, formatUserName(userName), awaitingApproval);
                } else if ("pending_user".equals(data.getNotificationType())) {
                    message = context.getString(R.string.notification_pending_user, formatUserName(userName));
                } else if ("new_user".equals(data.getNotificationType())) {
                    message = context.getString(R.string.notification_new_user, formatUserName(userName));
                } else if ("quote".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.notificationme_someone_quoted_your_post, formatUserName(userName), content);
                } else if ("like".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.notificationme_someone_liked_your_post, formatUserName(userName), content);
                } else if ("thank".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.notificationme_someone_thanked_your_post, formatUserName(userName), content);
                } else if ("tag".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.notificationme_someone_mentioned_you, formatUserName(userName), content);
                } else if ("sub".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.feed_notification_someone_reply_your_subscribe, formatUserName(userName), content);
                } else if ("newtopic".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.feed_notification_someone_start_a_new_thread, formatUserName(userName), content);
                } else if ("pm".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.feed_notification_someone_send_you_pm, formatUserName(userName), content);
                } else if ("conv".equals(data.getNotificationType())) {
                    message = context.getResources().getString(R.string.feed_notification_someone_send_you_conversation, formatUserName(userName), content);
                } else if ("follow".equals(data.getNotificationType())) {
                    // Follow rows pass only the name, because their format string takes no title.
                    message = context.getResources().getString(R.string.feed_notifiaction_someone_follow_you, formatUserName(userName) );
                }
                else if ("chat_mention".equals(data.getNotificationType())){
                    // The chat-mention sentence gets a leading space.
                    message = " "+context.getResources().getString(R.string.chat_someone_mention, formatUserName(userName));
                }
                else if ("conv_invite".equals(data.getNotificationType()))
                    message = context.getResources().getString(R.string.pm_notification_someone_invite, formatUserName(userName));
                
                // Caches the parsed sentence, so the branch chain runs once per record until the
                // cache is reset.
                data.setContentSpanned(Html.fromHtml(message));
            }
            // Gray is set as the text color so parts of the sentence without their own color
            // markup appear gray.
            holder.content.setTextColor(ThemeHelper.getThemedColor(context, R.color.text_gray_73, R.color.text_gray_cc));
            holder.content.setText(data.getContentSpanned());
        }
        setItemBackground(holder.itemView, data.isNewItem());
        // Passes 1, so only the record's unread flag decides the dot, as in the new-topic and
        // summary rows.
        updateUnreadIndicator(data, holder.unreadIcon, 1);
    }
}
