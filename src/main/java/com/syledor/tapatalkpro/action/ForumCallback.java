/*
 * Receives the result of a forum operation: a status, or an error code and message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ForumCallback
{
    void onSuccess(ForumStatus status);

    void onError(int errorcode, String errorMessage);
}
