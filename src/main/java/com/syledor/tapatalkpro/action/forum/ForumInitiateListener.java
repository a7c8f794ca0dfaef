/*
 * Receives the parsed forum initiation data, or null on failure.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

public interface ForumInitiateListener {
    void onForumInitiated(ForumInitiateData initiateData);
}
