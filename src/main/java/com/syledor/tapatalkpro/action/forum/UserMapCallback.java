/*
 * Receives a map from string keys to LinkPreview values once users have loaded.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.LinkPreview;

import java.util.HashMap;

public interface UserMapCallback {
    void onUsersLoaded(HashMap<String, LinkPreview> usersMap);
}
