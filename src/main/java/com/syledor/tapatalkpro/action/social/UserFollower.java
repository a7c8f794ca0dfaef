/*
 * Sends follow-add requests, records the followed user locally and reports the server's answer to
 * a UserFollowCallback. followUser starts from a UserBean and saves it with DaoManager.
 * followForumUser, also reached through execute, starts from id strings, checks them and saves the
 * user to FollowUserStore. Each call logs a tracking event first, even when it later returns
 * early. The callback sits in a field that is read when the answer arrives.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.NetworkConfig;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.Arrays;

public final class UserFollower {
    private Context context;
    private ForumStatus forumStatus;
    UserFollowCallback callback;

    public UserFollower(Context context) {
        this(context, null);
    }

    public UserFollower(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    private void requestUrl(String url) {
        // Without a network only a toast is shown and the callback is never called.
        if (!NetworkConfig.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG).show();
            return;
        }

        HttpRequest request = new HttpRequest(context);
        request.get(url, new HttpCallback() {
            @Override
            public void onResponse(Object object) {
                if (callback == null)
                    return;
                JsonResponse response = JsonResponse.parse(object);
                // An unparsable answer is reported as a failure with an empty description.
                if (response == null) {
                    callback.onFollowResult(false, "");
                    return;
                }
                boolean ret = response.isSuccess();
                String desc = response.getDescription();
                callback.onFollowResult(ret, desc);
            }
        });
    }

    public void followUser(UserBean user, boolean autoFollow, UserFollowCallback callback) {
        TapatalkTracker.getInstance().logEventAsync("New Follow");
        // Stores the callback so the follow result is reported to it.
        this.callback = callback;
        // Ids are turned into strings for the URL; source 0, an empty source name and autoFollow
        // false are always used here.
        String url = ApiUrls.getFollowAddUrl(context, String.valueOf(user.getAuid()),
                String.valueOf(user.getFid()), String.valueOf(user.getFuid()),
                user.getTapaUsername(), 0, "",
                false);

        requestUrl(url);
        // The user is saved locally whatever the answer, even when no request could be sent.
        DaoManager.getInstance().saveUsers(Arrays.asList(user));
    }

    public void execute(String fid, String fuid, String auid, String username, int source, String sourceName,
                        boolean autoFollow, UserFollowCallback callback) { followForumUser(fid, fuid, auid, username, source, sourceName, autoFollow, callback); }

    public void followForumUser(String fid, String fuid, String auid, String username,
                                int source, String sourceName, boolean autoFollow, final UserFollowCallback callback) {
        // Auto-follows and manual follows are logged as different events.
        if (autoFollow) {
            TapatalkTracker.getInstance().logEventAsync("New Auto_Follow");
        } else {
            TapatalkTracker.getInstance().logEventAsync("New Follow");
        }
        // The callback is set before the argument check. It needs an auid (an app account) or both
        // fid and fuid (a forum member); otherwise it returns with no request and no callback call.
        this.callback = callback;
        if (StringUtils.isEmpty(auid) && (StringUtils.isEmpty(fid) || StringUtils.isEmpty(fuid))) {
            return;
        }

        // Ids are parsed with StringUtils.toInt into the bean kept locally, while the URL gets the
        // original strings.
        int forumId = StringUtils.toInt(fid);
        int foruserId = StringUtils.toInt(fuid);
        UserBean user = new UserBean();
        user.setFid(forumId);
        user.setFuid(foruserId);
        user.setAuid(StringUtils.toInt(auid));
        user.setForumUsername(username);
        // Saved before the request, so the local save happens even if the request fails or cannot
        // be sent.
        FollowUserStore.saveFollowUser(source, sourceName, user);

        String url = ApiUrls.getFollowAddUrl(context, auid, fid, fuid, username, source, sourceName, autoFollow);

        requestUrl(url);
    }
}
