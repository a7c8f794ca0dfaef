/*
 * Receives a login result; an error carries a code, a message and the server's result text.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface LoginCallback
{
    void onSuccess(ForumStatus status);

    void onError(int errorcode, String errorMessage, String result_text);
}
