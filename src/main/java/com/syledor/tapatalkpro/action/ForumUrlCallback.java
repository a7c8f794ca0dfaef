/*
 * Receives one result holding a forum status and an error message together.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ForumUrlCallback
{
    void onResult(ForumStatus status, String errorMessage);

}
