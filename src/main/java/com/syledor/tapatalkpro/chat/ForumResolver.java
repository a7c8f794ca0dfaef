/*
 * Turns a chat error code into a jdeferred promise, holding the activity only weakly so toasts and
 * lookups are skipped once it is gone. Codes 2418 and 2430 show a matching toast and resolve with
 * the code. Any code other than these two and 2416 rejects with 404. For 2416 it extracts a forum
 * id from the room name and finds that forum locally or through a directory search. The result is
 * chained into ForumResolveCallback or ForumResolveFailCallback, which settle the returned
 * promise.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.directory.ForumListLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class ForumResolver {

    String forumGroupChatUrl;
    /**
     * Read by ForumResolveDoneCallback as the value to resolve with; resolveForum replaces null
     * with 0.
     */
    Integer errorCode;
    WeakReference<Activity> activityRef;

    public ForumResolver(Activity activity, Integer errorCode, String forumGroupChatUrl) {
        activityRef = new WeakReference<>(activity);
        this.errorCode = errorCode;
        this.forumGroupChatUrl = forumGroupChatUrl;
    }

    /**
     * Runs ForumLogin.login with false. ForumActionCallback then resolves with the ForumStatus or
     * rejects with the error message. If the activity is gone nothing is started and the promise
     * never settles.
     */
    Promise fetchForumStatus(TapatalkForum forum) {
        Deferred deferred = new DeferredObject<>();
        if(activityRef != null && activityRef.get() != null) {
            new ForumLogin(activityRef.get(), forum).login(false, new ForumActionCallback(this, deferred));
        }
        return deferred.promise();
    }

    public final Promise<Integer, Integer, Integer> resolveForum() {
        Deferred<Integer, Integer, Integer> deferred = new DeferredObject<>();
        // A null code becomes 0, which falls to the default branch and rejects with 404.
        if(errorCode == null) errorCode = 0;
        switch (errorCode) {
            // Both branches only resolve while the activity is still alive, otherwise the promise
            // never settles.
            case 2418:
                if(activityRef != null && activityRef.get() != null) {
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42418, Toast.LENGTH_SHORT).show();
                    deferred.resolve(errorCode);
                }
                break;
            case 2430:
                if(activityRef != null && activityRef.get() != null) {
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42430, Toast.LENGTH_SHORT).show();
                    deferred.resolve(errorCode);
                }
                break;
            case 2416:
                // Strip the room prefix to get the forum id
                String autToken = null;
                if(forumGroupChatUrl != null)
                    autToken = forumGroupChatUrl.replaceAll("forum-group-chat-(\\d+)", "$1");
                // A null or empty id rejects with the original code instead of searching.
                if(!StringUtils.isEmpty(autToken)) {
                    Deferred resolver = new DeferredObject<>();
                    if(activityRef != null && activityRef.get() != null) {
                        ForumManager forumManager = new ForumManager();
                        // A forum already known locally resolves at once. Otherwise a directory
                        // search by id resolves or rejects through DirectorySearchCallback.
                        TapatalkForum tapatalkForum = forumManager.getForumById(activityRef.get(), autToken);
                        if(tapatalkForum != null) {
                            resolver.resolve(tapatalkForum);
                        } else {
                            new ForumListLoader(activityRef.get()).loadForums(Arrays.asList(new String[]{autToken}), null, new DirectorySearchCallback(this, resolver));
                        }
                    }
                    // The handlers are attached even if the activity was gone above; then resolver
                    // never settles, and neither does the returned promise.
                    resolver.promise().then(new ForumResolveCallback(this, deferred), new ForumResolveFailCallback(this, deferred));
                } else {
                    deferred.reject(errorCode);
                }
                // The 2416 toast is shown whether or not the lookup was attempted.
                if(activityRef != null && activityRef.get() != null) {
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42416, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                deferred.reject(404);
                break;
        }
        return deferred.promise();
    }

}
