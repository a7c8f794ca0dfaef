/*
 * Shows the empty or error row of a feed. Binding a FeedItem first lets FeedStatusDialogs react to
 * its status code. It then picks a hint text and a picture from the item's key, and routes taps on
 * the text to the adapter's empty-click handler. Each key maps to a small type number, and each
 * number to a string and a drawable, so several keys share one look. The adapter is held weakly,
 * and binding does nothing once the adapter has been collected.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

public final class FeedEmptyViewHolder extends RecyclerView.ViewHolder {
    private BaseActivity activity;
    public ImageView icon;
    public TextView text;
    /**
     * Weak, so the holder does not keep the adapter alive; both bindFeedItem and
     * EmptyClickListener check it before use.
     */
    WeakReference<FeedAdapter> adapterRef;
    private ForumStatus forumStatus;

    public FeedEmptyViewHolder(View itemView, FeedAdapter adapter, ForumStatus status) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.message_icon);
        text = (TextView) itemView.findViewById(R.id.message_text);
        // The item view's context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) itemView.getContext();
        forumStatus = status;
        adapterRef = new WeakReference<>(adapter);
    }

    final void bindFeedItem(FeedItem feedItem) {
        if (adapterRef.get() == null) {
            return;
        }
        FeedAdapter adapter = adapterRef.get();
        // This runs on each bind of the row. Codes 259 and 260 set the activity's extraFlag when
        // they show their dialog, and later binds skip all dialogs until the flag is cleared.
        FeedStatusDialogs.handleStatus(feedItem, activity, forumStatus);

        int type;
        // A null key makes this switch throw NullPointerException. A key not listed gets -1, which
        // leads to the default hint and the search picture.
        switch (feedItem.key) {
            case "tk_feed_tab":
                type = 8;
                break;
            case "forum_feed_tab":
                type = 7;
                break;
            case "forum_notification":
                type = 9;
                break;
            case "forum_subscribe_tab":
                type = 1;
                break;
            case "forum_msg_to_user":
                type = 11;
                break;
            case "forum_msg_conv_tab":
                type = 6;
                break;
            case "forum_browse_tab":
                type = 0;
                break;
            case "home_notification_sub_tab":
                type = 3;
                break;
            case "home_notification_you_tab":
                type = 2;
                break;
            case "subforum_tab_not_login":
                type = 10;
                break;
            case "page_blog_tag":
                type = 5;
                break;
            case "page_topic_tab":
                type = 4;
                break;
            case "forum_search_user":
                type = 12;
                break;
            default:
                type = -1;
                break;
        }

        String hint;
        int imageResId;
        // Example: forum_msg_to_user gives 11, which shares the search picture and the message
        // handling with forum_search_user's 12.
        switch (type) {
            case 0:
                hint = activity.getString(R.string.no_forums);
                imageResId = R.drawable.empty_forum;
                break;
            case 1:
                hint = activity.getString(R.string.no_subscribed);
                imageResId = R.drawable.empty_topic;
                break;
            case 2:
                hint = activity.getString(R.string.notificationtab_noyou);
                imageResId = R.drawable.empty_topic;
                break;
            case 3:
                hint = activity.getString(R.string.notificationtab_nosubscription);
                imageResId = R.drawable.empty_topic;
                break;
            case 4:
                // Types 4, 11 and 12 show the item's own message, or the directory search text
                // when that message is empty.
                if (StringUtils.isEmpty(feedItem.message)) {
                    hint = activity.getString(R.string.search_directory_result);
                } else {
                    hint = feedItem.message;
                }
                imageResId = R.drawable.empty_topic;
                break;
            case 5:
                hint = activity.getString(R.string.msg_no_blogs);
                imageResId = R.drawable.empty_blog;
                break;
            case 6:
                hint = activity.getString(R.string.no_pm);
                imageResId = R.drawable.empty_inbox;
                break;
            case 7:
            // The forum feed tab and the main feed tab share one hint and one picture.
            case 8:
                hint = activity.getString(R.string.feed_nodata);
                imageResId = R.drawable.empty_feed;
                break;
            case 9:
                hint = activity.getString(R.string.no_alert);
                imageResId = R.drawable.empty_notification;
                break;
            case 10:
                hint = activity.getString(R.string.no_permission_to_read);
                imageResId = R.drawable.empty_forum;
                break;
            case 11:
            case 12:
                if (StringUtils.isEmpty(feedItem.message)) {
                    hint = activity.getString(R.string.search_directory_result);
                } else {
                    hint = feedItem.message;
                }
                imageResId = R.drawable.empty_search;
                break;
            default:
                hint = activity.getString(R.string.no_forum);
                imageResId = R.drawable.empty_search;
                break;
        }

        text.setText(hint);
        icon.setImageResource(imageResId);
        // Each bind sets a new listener, replacing the previous one.
        text.setOnClickListener(new EmptyClickListener(this));
    }
}
