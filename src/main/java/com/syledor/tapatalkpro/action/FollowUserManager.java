/*
 * Follows a list of users by saving them to the local following-user store and then posting the
 * same ids to the multi-follow API. The local write happens first and does not wait for or depend
 * on the server reply.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FollowUserManager {

    private Context context;

    public FollowUserManager(Context context) {
        this.context = context;
    }

    /**
     * auids is a comma-separated id list. Example: "12,abc,0,7" stores users 12 and 7, because
     * non-numeric entries and zero are skipped. The full original string is still sent as
     * target_au_ids.
     */
    public final void followUsers(String auids, FollowCallback callback) {
        FollowingUserDao followingUserDao = DaoManager.getFollowingUserDao();
        if (!StringUtils.isEmpty(auids)) {
            String[] fidArray = auids.split(",");
            List<UserBean> list = new ArrayList<>();
            for (String id : fidArray) {
                try {
                    Integer fid = Integer.valueOf(id);
                    if (fid != null && fid != 0) {
                        UserBean userBean = new UserBean();
                        userBean.setAuid(fid);
                        list.add(userBean);
                    }
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
            // Called even when every entry was skipped, in which case the list is empty.
            followingUserDao.insertOrReplaceUsers(list);
        }
        // The request is sent even when auids is empty, since only the local step is guarded.
        HashMap<String, Object> key = RequestParams.create(context).withAuId().withToken().buildWithKey();
        key.put("target_au_ids", auids);
        new HttpRequest(context).execute("https://apis.forumapp.example/api/user/multi_follow", key,
                new HttpCallback() {

                    @Override
                    public void onResponse(Object response) {
                        if (callback == null) return;
                        JsonResponse parse = JsonResponse.parse(response);
                    }

                });
    }
}
