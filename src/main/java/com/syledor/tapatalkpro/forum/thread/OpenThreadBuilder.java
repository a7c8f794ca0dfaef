/*
 * Required parts, the activity, forum id and view mode, go in the constructor; optional parts come
 * through chained setters. buildIntent or open then turns them into the ThreadActivity intent.
 * setForum and start are aliases of setTapatalkForum and open.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Opens a topic in ThreadActivity. The view mode says where reading starts: 1 at the first post,
 * 2 at the first unread post, 4 at the topic's post (its post id), 7 at the latest post.
 */
public final class OpenThreadBuilder {
    private final Activity activity;
    private final int forumId;
    private final int viewMode;
    private Topic topic;
    private TapatalkForum forum;
    private String forumIcon;
    private String forumIconUrl;
    private String forumName;
    /**
     * -1 means no result is wanted, and open then starts the activity without a request code.
     */
    private int requestCode = -1;
    private boolean fromExternal;

    public OpenThreadBuilder(Activity activity, int forumId, int viewMode) {
        this.activity = activity;
        this.forumId = forumId;
        this.viewMode = viewMode;
    }

    public OpenThreadBuilder setTopic(Topic topic) {
        this.topic = topic;
        return this;
    }

    public OpenThreadBuilder setTapatalkForum(TapatalkForum forum) {
        this.forum = forum;
        return this;
    }

    public OpenThreadBuilder setForum(TapatalkForum forum) {
        return setTapatalkForum(forum);
    }

    public OpenThreadBuilder setForumIcon(String forumIcon) {
        this.forumIcon = forumIcon;
        return this;
    }

    public OpenThreadBuilder setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
        return this;
    }

    public OpenThreadBuilder setForumName(String forumName) {
        this.forumName = forumName;
        return this;
    }

    public OpenThreadBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Opened from outside the forum's own screens (a feed or a link): the forum config is loaded. */
    public OpenThreadBuilder setFromExternal(boolean fromExternal) {
        this.fromExternal = fromExternal;
        return this;
    }

    /**
     * Optional extras are put only when set, so the receiver sees them as absent rather than null.
     * need_get_config is always put, and it is false unless setFromExternal(true) was called.
     */
    public Intent buildIntent() {
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        if (forum != null) {
            intent.putExtra("tapatalkforum", forum);
        }
        intent.putExtra(ThreadActivity.EXTRA_VIEW_MODE, viewMode);
        // The whole topic goes in, along with its id as topic_id.
        if (topic != null) {
            intent.putExtra("topic", topic);
            intent.putExtra("topic_id", topic.getId());
            // The post id goes in only for view mode 4 and a topic that has a post id. Mode 4
            // without a post id, or mode 2 with one, puts neither post_id nor getPost.
            if (!StringUtils.isEmpty(topic.getPostId()) && viewMode == 4) {
                intent.putExtra("post_id", topic.getPostId());
                intent.putExtra("getPost", true);
            }
        }
        if (forumIcon != null) {
            intent.putExtra("forum_icon", forumIcon);
        }
        if (forumIconUrl != null) {
            intent.putExtra("forum_icon_url", forumIconUrl);
        }
        if (forumName != null) {
            intent.putExtra("forum_name", forumName);
        }
        intent.putExtra("need_get_config", fromExternal);
        return intent;
    }

    public void open() {
        Intent intent = buildIntent();
        // Any request code of zero or more asks for a result, so 0 is a valid code; only negative
        // values start without one.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public void start() {
        open();
    }
}
