/*
 * Callback for loading a forum status, with separate success and failure paths.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ForumStatusCallback {

    void onForumStatusLoaded(ForumStatus forumStatus);

    void onFailure(String message);
}
