/*
 * Receives topics built from a user's posts, or a failure text that may be empty.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

public interface UserPostCallback {
    void onFailure(String str);

    void onSuccess(List<Topic> list);
}
