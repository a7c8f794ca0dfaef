/*
 * Supplies the rows of a feed card's more-actions list. Callers set the feed type and related ids
 * through the setters, call buildActions to fill the list of action keys, then hand the adapter to
 * a list view. buildActions picks keys such as "share" or "un_follow_user" from the feed type,
 * whether the forum is a favourite, and whether the author is the signed-in user. getView turns
 * each key into a localized label and a light/dark icon pair through two switches, reusing row
 * views through ViewHolder. The action list is the shared state: getCount, getItem and getAction
 * all read it by position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FeedActionAdapter extends BaseAdapter {
    /**
     * Action keys in display order. A row's position indexes straight into this list, and nothing
     * in this class removes entries.
     */
    private ArrayList<String> actions = new ArrayList<>();
    private Activity activity;
    private int authorId;
    private String feedType;
    private String forumId;
    private ForumManager subscriptionHelper;
    private String tagName;
    private String tagDisplay = "";
    private String topicId;
    private String userName;
    private ArrayList<TopicReplyInfoBean> replyInfos;

    /**
     * Every string field starts empty and the author id starts at zero, so buildActions compares
     * against these defaults until the setters run.
     */
    public FeedActionAdapter(Activity activity) {
        this.activity = activity;
        this.subscriptionHelper = new ForumManager();
        this.feedType = "";
        this.tagName = "";
        this.userName = "";
        this.forumId = "";
        this.topicId = "";
        this.authorId = 0;
    }

    /**
     * Appends keys without clearing the list first, so a second call adds the same keys again. The
     * two follow-forum feed types get only unfollow and ignore; every other type starts with
     * share. Set the feed type, plus the forum id or author id where the type needs it, before
     * calling.
     */
    public final void buildActions() {
        ArrayList<String> target;
        String name;
        if ("follows_subforum_feed".equals(feedType) || "follows_forum_feed".equals(feedType)) {
            actions.add("un_follow_user");
            actions.add("ignore");
        } else {
            actions.add("share");
            if ("subscribe_forum".equals(this.feedType)) {
                StringUtils.init();
                // forumId must hold a decimal integer here, because the default empty string makes
                // parseInt throw NumberFormatException. The unsubscribe entry is added only when
                // ForumManager reports the forum as a favourite for this activity.
                if (this.subscriptionHelper.isFavoriteForum(this.activity, Integer.parseInt(this.forumId))) {
                    actions.add("un_subscribe_subforum");
                }
            } else if ("subscribe_topic".equals(this.feedType)) {
                StringUtils.init();
                target = this.actions;
                name = "un_subscribe_topic";
                target.add(name);
            } else if ("follows_feed".equals(this.feedType) || "follows_tt_topic".equals(this.feedType)) {
                StringUtils.init();
                // Leaves out unfollow when the feed's author is the signed-in user. For example,
                // authorId 42 with session user 42 leaves only share in the list.
                if (this.authorId != UserSession.getInstance().getUserId()) {
                    this.actions.add("un_follow_user");
                }
            } else if ("tag".equals(this.feedType)) {
                StringUtils.init();
            } else if ("like_post".equals(this.feedType) || "thank_post".equals(this.feedType)) {
                StringUtils.init();
            } else if ("seemore_blog".equals(this.feedType) || "seemore_trending".equals(this.feedType)) {
                // see-more feeds only offer sharing
            } else {
                StringUtils.init();
            }
        }
    }

    public final void setAuthorId(int id) {
        this.authorId = id;
    }

    public final void setForumId(String id) {
        this.forumId = id;
    }

    public final void setReplyInfos(ArrayList<TopicReplyInfoBean> infos) {
        this.replyInfos = infos;
    }

    /**
     * A position outside 0 to getCount() minus 1 throws IndexOutOfBoundsException, as
     * ArrayList.get does.
     */
    public final String getAction(int position) {
        return this.actions.get(position);
    }

    public final void setTopicId(String id) {
        this.topicId = id;
    }

    public final void setFeedType(String type) {
        this.feedType = type;
    }

    public final void setTagName(String name) {
        this.tagName = name;
    }

    /**
     * Has the same effect as setTagName, since both write tagName.
     */
    public final void setTag(String tag) { setTagName(tag); }

    /** The tag's shown name, kept beside its key. */
    public final void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public final void setUserName(String name) {
        this.userName = name;
    }

    @Override
    public final int getCount() {
        return this.actions.size();
    }

    @Override
    public final Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place in the list rather than the
        // action itself.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when the list offers no recycled view. A recycled row already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            viewHolder = new ViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads through the holder's adapter, which is this same adapter because the holder is
        // built with this.
        String action = viewHolder.adapter.actions.get(position);
        // A null key becomes empty so the string switch does not throw NullPointerException; the
        // empty key then falls to the default case.
        if (action == null) {
            action = "";
        }
        int actionIndex;
        int drawableLight;
        int drawableDark;
        String name = "";
        // First maps the key to a small index, then the second switch picks the label and icons by
        // index. Several indexes share one look: for example, "un_subscribe_subforum" gives 0 and
        // "un_subscribe_topic" gives 1, and both show the unsubscribe label and icon.
        switch (action) {
            case "ignore_reply_user1":
                actionIndex = 14;
                break;
            case "ignore_reply_user2":
                actionIndex = 15;
                break;
            case "ignore_reply_user3":
                actionIndex = 16;
                break;
            case "hide_tag":
                actionIndex = 13;
                break;
            case "feed_settings":
                actionIndex = 11;
                break;
            case "ignore":
                actionIndex = 12;
                break;
            case "ignore_this_blog":
                actionIndex = 7;
                break;
            case "ignore_this_post":
                actionIndex = 8;
                break;
            case "un_follow_user":
                actionIndex = 4;
                break;
            case "share":
                actionIndex = 9;
                break;
            case "un_subscribe_topic":
                actionIndex = 1;
                break;
            case "ignore_discussion":
                actionIndex = 2;
                break;
            case "un_follow_tag":
                actionIndex = 10;
                break;
            case "un_subscribe_subforum":
                actionIndex = 0;
                break;
            case "ignore_tags":
                actionIndex = 3;
                break;
            case "un_subscribe_blog":
                actionIndex = 5;
                break;
            case "un_subscribe_tags":
                actionIndex = 6;
                break;
            default:
                actionIndex = -1;
                break;
        }
        switch (actionIndex) {
            case 0:
            case 1:
                name = viewHolder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                drawableLight = R.drawable.unsubscribe_action;
                drawableDark = R.drawable.unsubscribe_action_dark;
                break;
            case 2:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_ignore_discussion);
                drawableDark = R.drawable.longpress_dislikeicon_dark;
                drawableLight = R.drawable.longpress_dislikeicon;
                break;
            case 3:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_ignore_tags);
                drawableDark = R.drawable.longpress_dislikeicon_dark;
                drawableLight = R.drawable.longpress_dislikeicon;
                break;
            case 4:
            case 10:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                drawableDark = R.drawable.bubble_unfollow_dark;
                drawableLight = R.drawable.bubble_unfollow;
                break;
            case 5:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_disable_blog);
                drawableDark = R.drawable.bubble_unfollow_dark;
                drawableLight = R.drawable.bubble_unfollow;
                break;
            case 6:
                // Only this case adds the user name, giving the unfollow label, a space, then
                // userName. With the default empty name the label ends in a trailing space.
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_unfollow) + " " + viewHolder.adapter.userName;
                drawableDark = R.drawable.bubble_unfollow_dark;
                drawableLight = R.drawable.bubble_unfollow;
                break;
            case 7:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_blog);
                drawableDark = R.drawable.longpress_dislikeicon_dark;
                drawableLight = R.drawable.longpress_dislikeicon;
                break;
            case 8:
                name = viewHolder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_post);
                drawableDark = R.drawable.longpress_dislikeicon_dark;
                drawableLight = R.drawable.longpress_dislikeicon;
                break;
            case 9:
                name = viewHolder.adapter.activity.getString(R.string.share);
                drawableLight = R.drawable.carddialog_share;
                drawableDark = R.drawable.carddialog_share_dark;
                break;
            case 11:
                name = viewHolder.adapter.activity.getString(R.string.favforum_dialog_feed_settings);
                drawableLight = R.drawable.ic_menu_feed_settings;
                drawableDark = R.drawable.ic_menu_feed_settings_dark;
                break;
            case 12:
                name = viewHolder.adapter.activity.getString(R.string.ignore);
                drawableDark = R.drawable.longpress_dislikeicon_dark;
                drawableLight = R.drawable.longpress_dislikeicon;
                break;
            case 13:
                name = viewHolder.adapter.activity.getString(R.string.hide);
                drawableLight = R.drawable.carddialog_hide;
                drawableDark = R.drawable.carddialog_hide_dark;
                break;
            case 14:
            case 15:
            case 16:
                name = viewHolder.adapter.activity.getString(R.string.ignore);
                drawableDark = R.drawable.bubble_unfollow_dark;
                drawableLight = R.drawable.bubble_unfollow;
                break;
            // An unknown key leaves the label empty and passes resource 0 for both icons.
            default:
                drawableLight = 0;
                drawableDark = 0;
                break;
        }
        viewHolder.nameView.setText(name);
        // ThemeUtil.getThemeDrawable receives the activity and both icon variants, and the
        // resource it returns is set on the icon view.
        viewHolder.iconView.setImageResource(ThemeUtil.getThemeDrawable(viewHolder.adapter.activity, drawableLight, drawableDark));
        return convertView;
    }
}
