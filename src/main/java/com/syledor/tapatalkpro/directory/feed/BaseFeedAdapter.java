package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;

/**
 * A feed adapter whose cards can be dismissed: removing an item drops its card from the list.
 */
public abstract class BaseFeedAdapter extends FeedAdapter {

    public BaseFeedAdapter(Activity activity) {
        super(activity);
    }

    public BaseFeedAdapter(Activity activity, com.syledor.tapatalkpro.bean.ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    public abstract void removeItem(Object item);
}
