/*
 * Receives the result of a config load: the updated forum status, or an error code with a message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ConfigCallback
{
    void onSuccess(ForumStatus status);

    void onError(int errorcode, String errorMessage);
}
