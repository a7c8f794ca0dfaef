/*
 * Sends the follow-remove request for a forum member or an app account and updates the local
 * FollowUserStore, reporting the server's answer to a ForumFollowCallback. followUser, execute and
 * the four-argument unfollowUser all run the same steps. The five-argument unfollowUser takes a
 * separate forumId for the local removal. The callback is kept in a field read when the answer
 * arrives, so the latest call's callback gets each answer.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.NetworkConfig;
import com.tapatalk.fiatforumcom.R;

public final class ForumFollower {
    private Context context;
    private ForumStatus forumStatus;
    ForumFollowCallback callback;

    public ForumFollower(Context context) {
        this(context, null);
    }

    public ForumFollower(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    private void requestUrl(String url) {
        // Without a network only a toast is shown; the callback is never called.
        if (!NetworkConfig.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG).show();
            return;
        }

        HttpRequest request = new HttpRequest(context);
        request.get(url, new HttpCallback() {
            @Override
            public void onResponse(Object object) {
                // The callback field is read at answer time, not when the request was sent.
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

    public void followUser(
            String fid,
            String fuid, String auid, final ForumFollowCallback callback) {
        this.callback = callback;
        // Needs an auid or both fid and fuid; otherwise returns with no request and no callback
        // call, though the callback has already been stored.
        if (StringUtils.isEmpty(auid) && (StringUtils.isEmpty(fid) || StringUtils.isEmpty(fuid))) {
            return;
        }
        // Builds the follow-remove URL, so this call removes a follow.
        String url = ApiUrls.getFollowRemoveUrl(context, auid, fid, fuid);
        requestUrl(url);
        // The local store is changed after the request is sent and whatever its answer, even when
        // requestUrl returned early for lack of network.
        ForumManager forumManager = new ForumManager();
        TapatalkForum tapatalkForum = forumManager.getForumById(context, fid);
        // With fid, fuid and a forum known to ForumManager, only that entry is removed, keyed by
        // forum id (0 when unparsable), the forum's own user id and fuid; otherwise all followers
        // stored for the parsed auid are cleared.
        if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fuid) && tapatalkForum != null) {
            FollowUserStore.removeFollowUser(ForumIdParser.parseOrDefault(fid, 0), StringUtils.toInt(tapatalkForum.getUserId()), StringUtils.toInt(fuid));
        } else {
            FollowUserStore.clearFollowers(ForumIdParser.parse(auid));
        }
    }


    public void execute(String fid, String fuid, String auid, ForumFollowCallback callback) { followUser(fid, fuid, auid, callback); }

    public void unfollowUser(String fid, String fuid, String auid, ForumFollowCallback callback) { followUser(fid, fuid, auid, callback); }

    public void unfollowUser(String fid, String forumId, String fuid, String auid, ForumFollowCallback callback) {
        // The result is reported to the given callback.
        this.callback = callback;
        if (StringUtils.isEmpty(auid) && (StringUtils.isEmpty(fid) || StringUtils.isEmpty(fuid))) {
            return;
        }
        String url = ApiUrls.getFollowRemoveUrl(context, auid, fid, fuid);
        requestUrl(url);

        // With forumId and fid present, removeFollowUser gets the parsed fid, the parsed forumId
        // and fuid; otherwise the followers stored for the auid are cleared.
        if (!StringUtils.isEmpty(forumId) && !StringUtils.isEmpty(fid)) {
            FollowUserStore.removeFollowUser(ForumIdParser.parse(fid), ForumIdParser.parse(forumId), StringUtils.toInt(fuid));
        } else {
            FollowUserStore.clearFollowers(ForumIdParser.parse(auid));
        }
    }
}
