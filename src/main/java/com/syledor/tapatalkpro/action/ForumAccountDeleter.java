/*
 * Asks two remote services to drop a forum account. It builds a delete request from the forum id,
 * the numeric user id, the name and a logout flag, and sends it. It then sends a second removal
 * request keyed by uid or, when uid is zero, by username. Both requests are fire-and-forget and
 * neither response is read.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;

import java.net.URLEncoder;

public final class ForumAccountDeleter {
    private Context context;

    public ForumAccountDeleter(Context context) {
        this.context = context;
    }

    public final void deleteAccount(TapatalkForum forum, boolean logout, final AccountDeleteListener listener) {

        int fid = forum.getId();
        // An empty user id becomes 0, so the uid parameter is left off the first request.
        int uid = StringUtils.isEmpty(forum.getUserId()) ? 0 : Integer.valueOf(forum.getUserId());
        String username = forum.getUserNameOrDisplayName();

        if (context != null) {
            String url = "https://apis.forumapp.example/api/user/account/delete?fid=" + fid;
            if(uid > 0) url += "&uid=" + uid;
            if(!StringUtils.isEmpty(username)) url += "&username=" + URLEncoder.encode(username);
            // The flag is always present, as 1 or 0, so the server never has to assume a default.
            url += logout?"&logout=1":"&logout=0";

            // Common parameters are added after the specific ones, and each request gets them
            // separately.
            url = UrlBuilder.addCommonParams(context,url);
            UrlRequester.requestWithCallback(context, url, new ActionCallback() {
                @Override
                public void onCompleted(@Nullable JsonResponse response) {
                }
            });

            String fidStr = String.valueOf(fid);
            String str = String.valueOf(uid);
            url = "https://directory.forumapp.example/delete_from_cloud.php?fid="+fidStr;
            // uid was already turned into text, so "0" here means the forum had no user id. The
            // encoded username then identifies the account, e.g. uid 0 gives
            // fid=<id>&username=<name> instead of &uid=<n>.
            if(StringUtils.isEmpty(str) || (str).equals("0")){
                url += "&username=" + URLEncoder.encode(String.valueOf(username));
            }else{
                url += "&uid=" + str;
            }
            url = UrlBuilder.addCommonParams(context,url);
            UrlRequester.requestWithCallback(context,url,null);


        }
    }

}
