/*
 * Receives the loader's results in three steps, called in the order onPrepare, onUserInfoReady,
 * onAccountsLoaded; isAborted returns false unless overridden.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.net.JsonResponse;

import java.util.ArrayList;

public abstract class UserInfoCallback {

    public boolean isAborted(){
        return false;
    }

    public abstract void onPrepare();

    public abstract void onUserInfoReady();

    public abstract void onAccountsLoaded(JsonResponse response, ArrayList<ForumListItem> forums);
}
