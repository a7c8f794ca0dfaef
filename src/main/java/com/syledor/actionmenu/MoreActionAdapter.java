/*
 * Supplies the rows of a card's "more actions" dialog as action-key strings. A caller constructs
 * it with a channel key and may call setShowReadAction. It then fills the list with buildActions
 * and/or addNotificationAction before the adapter is attached, and both of these only append.
 * getItem returns the key so a click handler can compare it with the public constants, while
 * getView maps the same key to a localized title and an icon and marks the row just before the
 * jump-to group with a divider. Everything is gated on state being 5: otherwise getCount is 0 and
 * getItemAt returns null.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class MoreActionAdapter
  extends BaseAdapter
{
  /**
   * Action keys are what items holds and what getView matches, ignoring case, in a fixed order
   * where the first match wins, so two keys differing only by case would both show the earlier
   * title.
   */
  public static String BLOG_LIST_FRAG = "blog_list_frag";
  public static String CHANGE_NOTIFICATION_ACTION;
  public static String CHANNEL_FEED_SETTING_IGNORE_DISCUSSION;
  public static String CHANNEL_FORUM_NORMAL_CARD;
  public static String CHANNEL_FORUM_NORMAL_CARD_SUBSCRIBE_TAB;
  public static String CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB;
  public static String CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION;
  public static String CHANNEL_USER_FEED_CARD;
  public static String DISLIKE_ACTION;
  public static String HIDE_ACTION;
  public static String JUMP_TO_FIRST_UNREAD;
  public static String JUMP_TO_MOST_RECENT;
  public static String JUMP_TO_ORIGINAL_POST;
  public static String LIKE_ACTION;
  public static String MARK_READ_ACTION;
  public static String MODERATE_ACTION = "moderate";
  public static String MODIFY_ACTION = "modify";
  public static String MUTE_ACTION = "mute";
  public static String REPLY_ACTION;
  public static String SHARE_ACTION = "share";
  public static String SUBSCRIBE_ACTION;
  public static String UNDO_IGNORE_ACTION;
  public static String UNLIKE_ACTION;
  public static String UNMUTE_ACTION;
  public static String UNSUBSCRIBE_ACTION;
  private Activity activity;
  private String channel;
  private TapatalkForum forum;
  /**
   * Row order equals insertion order; nothing removes or deduplicates, so a second buildActions
   * call appends a second copy of every entry.
   */
  private ArrayList<String> items = new ArrayList();
  /**
   * Read only inside buildActions, so it must be set before that call to have any effect.
   */
  private boolean showReadAction = true;
  /**
   * 5 is the only value under which the adapter exposes its items; both constructors set it again.
   */
  private int state = 5;
  private Topic topic;
  
  /**
   * Fills in the remaining keys once, at class load, before any instance can read them.
   */
  static
  {
    SUBSCRIBE_ACTION = "subscirbe";
    UNSUBSCRIBE_ACTION = "unsubscribe";
    LIKE_ACTION = "like";
    UNLIKE_ACTION = "unlike";
    JUMP_TO_ORIGINAL_POST = "jumpto_originalpost";
    JUMP_TO_FIRST_UNREAD = "jumpto_firstunread";
    JUMP_TO_MOST_RECENT = "jumpto_mostrecent";
    DISLIKE_ACTION = "dislike";
    MARK_READ_ACTION = "markread";
    REPLY_ACTION = "reply";
    CHANGE_NOTIFICATION_ACTION = "change_notification";
    UNDO_IGNORE_ACTION = "undo_ignore";
    UNMUTE_ACTION = "unmute";
    HIDE_ACTION = "Hide";
    // Channel keys choose which branch of buildActions runs; they never appear as rows.
    CHANNEL_USER_FEED_CARD = "channel_userfeedcard";
    CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION = "channle_notificationtabsubscription";
    CHANNEL_FORUM_NORMAL_CARD = "channel_forumnormalcard";
    CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB = "channel_forumnormalcard_unreadtab";
    CHANNEL_FORUM_NORMAL_CARD_SUBSCRIBE_TAB = "channel_forumnormalcard_subscribe_tab";
    CHANNEL_FEED_SETTING_IGNORE_DISCUSSION = "channel_feedsetting_ignorediscussion";
  }
  
  /**
   * The list starts empty, and nothing is shown until buildActions or addNotificationAction adds
   * entries.
   */
  public MoreActionAdapter(Activity activity, int type, Topic topic, TapatalkForum forum, String channel)
  {
    this.activity = activity;
    this.state = 5;
    this.topic = topic;
    this.channel = channel;
    this.forum = forum;
  }
  
  /**
   * This form leaves topic null and forum unset, so it fits only channels whose buildActions
   * branch does not read the topic, such as the notification, ignore and blog channels.
   */
  public MoreActionAdapter(Activity activity, int type, Topic topic, String channel)
  {
    this.activity = activity;
    this.state = 5;
    this.topic = null;
    this.channel = channel;
  }
  
  /**
   * With state 5, an out-of-range position throws IndexOutOfBoundsException from the list.
   */
  public final String getItemAt(int position)
  {
    if (this.state == 5) {
      return this.items.get(position);
    }
    return null;
  }
  
  /**
   * Tests the channel against each channel key in turn, and every matching branch returns. A null
   * or unknown channel adds nothing, because equals is called on the constant. Example: a forum
   * card whose topic can delete, is not subscribed, has new posts and is no announcement, with
   * showReadAction true, StringUtils.isEnabled returning true and a non-thread activity, yields
   * moderate, subscribe, markread, share, then the three jump keys, for seven rows.
   */
  public final void buildActions()
  {
    // The user feed card gets no entries here; only StringUtils.refresh runs.
    if (CHANNEL_USER_FEED_CARD.equals(this.channel))
    {
      StringUtils.refresh();
      return;
    }
    if (CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION.equals(this.channel))
    {
      this.items.add(UNSUBSCRIBE_ACTION);
      return;
    }
    if ((CHANNEL_FORUM_NORMAL_CARD.equals(this.channel)) || (CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB.equals(this.channel)) || (CHANNEL_FORUM_NORMAL_CARD_SUBSCRIBE_TAB.equals(this.channel)))
    {
      Topic currentTopic = this.topic;
      // Any one of the six permissions yields a single moderate entry.
      if ((currentTopic.isCanApprove()) || (currentTopic.isCanBan()) || (currentTopic.isCanClose()) || (currentTopic.isCanDelete()) || (currentTopic.isCanStick()) || (currentTopic.isCanMove())) {
        this.items.add(MODERATE_ACTION);
      }
      StringUtils.refresh();
      // Offers the opposite of the current subscription, and never for announcements.
      if ((StringUtils.isEnabled(this.showReadAction)) && (!currentTopic.isAnn()))
      {
        if (currentTopic.isSubscribe()) {
          this.items.add(UNSUBSCRIBE_ACTION);
        } else {
          this.items.add(SUBSCRIBE_ACTION);
        }
      }
      // Mark-read needs both the flag and unread posts on the topic.
      if ((this.showReadAction) && (currentTopic.getNewPost())) {
        this.items.add(MARK_READ_ACTION);
      }
      // Sharing is left out when the dialog is opened from a ThreadActivity.
      if (!(this.activity instanceof ThreadActivity)) {
        this.items.add(SHARE_ACTION);
      }
      StringUtils.refresh();
      // The jump group is added last, and getView places the divider by looking for the
      // original-post key just after a row.
      this.items.add(JUMP_TO_ORIGINAL_POST);
      this.items.add(JUMP_TO_FIRST_UNREAD);
      this.items.add(JUMP_TO_MOST_RECENT);
      return;
    }
    if (CHANNEL_FEED_SETTING_IGNORE_DISCUSSION.equals(this.channel))
    {
      this.items.add(UNDO_IGNORE_ACTION);
      return;
    }
    if (BLOG_LIST_FRAG.equals(this.channel)) {
      this.items.add(SHARE_ACTION);
    }
  }
  
  /**
   * Appends unsubscribe for every notification type except "chat_summary". Calling equals on the
   * literal tolerates a null type, but notificationData itself must not be null. The entry is
   * added to whatever the list already holds.
   */
  public final void addNotificationAction(NotificationData notificationData)
  {
    if (!"chat_summary".equals(notificationData.getNotificationType()))
    {
      this.items.add(UNSUBSCRIBE_ACTION);
      StringUtils.refresh();
      return;
    }
    StringUtils.refresh();
  }
  
  /**
   * Changes nothing already built; only a later buildActions call sees the new value.
   */
  public final void setShowReadAction(boolean showReadAction)
  {
    this.showReadAction = showReadAction;
  }
  
  @Override
  public final int getCount()
  {
    if (this.state == 5) {
      return this.items.size();
    }
    return 0;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    MoreActionViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
      holder = new MoreActionViewHolder(this, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (MoreActionViewHolder)convertView.getTag();
    }
    // The key is read before the state check, so position must be in range even when the state is
    // not 5.
    String action = holder.adapter.items.get(position);
    if (holder.adapter.state == 5)
    {
      String title = "";
      // Every branch below assigns it, so it is always set before use.
      int iconRes;
      // each icon comes in a light and a dark theme variant
      if (SUBSCRIBE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.forumnavigateactivity_menu_subscribe);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
      }
      else if (UNSUBSCRIBE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
      }
      else if (UNLIKE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.QuickAction_unLike);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
      }
      else if (LIKE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.QuickAction_Like);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.longpress_likeicon, R.drawable.longpress_likeicon_dark);
      }
      else if (MODERATE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
      }
      else if (SHARE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.action_share);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.carddialog_share, R.drawable.carddialog_share_dark);
      }
      else if (JUMP_TO_ORIGINAL_POST.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.jump_unread_oldest_post);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_original_post, R.drawable.bubble_original_post_dark);
      }
      else if (JUMP_TO_FIRST_UNREAD.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.jump_unread_first_unread);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_first_unread, R.drawable.bubble_first_unread_dark);
      }
      else if (JUMP_TO_MOST_RECENT.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.jump_unread_latest_post);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_resent_post, R.drawable.bubble_resent_post_dark);
      }
      else if (DISLIKE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_post);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
      }
      else if (MODIFY_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.QuickAction_Modify);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
      }
      else if (MARK_READ_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.mark_read);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.carddialog_markread, R.drawable.carddialog_markread_dark);
      }
      else if (REPLY_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.QuickAction_Reply);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.longpress_replyicon, R.drawable.longpress_replyicon_dark);
      }
      else if (CHANGE_NOTIFICATION_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.change_subscribe_mode);
        // Both theme arguments name the same drawable, so this row looks the same in either theme.
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_change_notification, R.drawable.bubble_change_notification);
      }
      else if (UNDO_IGNORE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.delete_reason_dialog_title);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
      }
      else if (MUTE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.notification_settings_mute);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
      }
      else if (UNMUTE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.unmute);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
      }
      else if (HIDE_ACTION.equalsIgnoreCase(action))
      {
        title = holder.adapter.activity.getString(R.string.hide);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
      }
      else
      {
        // An unknown key leaves the title empty and passes 0 as the image resource.
        iconRes = 0;
      }
      holder.nameView.setText(title);
      holder.icon.setImageResource(iconRes);
      // show the divider above the jump-to group
      if ((position + 1 < holder.adapter.items.size()) && (holder.adapter.items.get(position + 1) != null) && (JUMP_TO_ORIGINAL_POST.equalsIgnoreCase(holder.adapter.items.get(position + 1)))) {
        holder.divider.setVisibility(View.VISIBLE);
      }
    }
    // When the state is not 5, the row is returned without any title or icon set.
    return convertView;
  }
}
