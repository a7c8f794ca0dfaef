package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

/**
 * Opens the forum of a blog card once it has been loaded by id; a forum that was not found, or a
 * home screen that has closed meanwhile, opens nothing.
 */
final class BlogForumLoadCallback extends TopicForumLoadCallback {
    BlogForumLoadCallback(AccountEntryActivity activity) {
        super(activity);
    }
}
