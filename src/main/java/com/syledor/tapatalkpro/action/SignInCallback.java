/*
 * Receives the outcome of a sign-in: a forum status on success, or a plain failure notice.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface SignInCallback {
    void onSuccess(ForumStatus status);

    void onFailure();
}
