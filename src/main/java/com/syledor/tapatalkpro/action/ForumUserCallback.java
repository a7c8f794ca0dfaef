/*
 * Loader callback that also receives a ForumUserResult when loading ends.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumUserResult;

public interface ForumUserCallback extends LoaderCallback {
    void onResult(ForumUserResult result);
}
