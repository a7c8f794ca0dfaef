package com.syledor.tapatalkpro.action.topic;

import android.app.Activity;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deletes one post (m_delete_post: post id, mode 1 soft or 2 hard, reason). When the forum asks
 * for the moderator login first, the login dialog opens and the delete is sent again after it.
 */
public final class PostDeleter extends BaseForumCallback implements ModeratorActions {
    private final ForumStatus forumStatus;
    private final Activity activity;
    private final DeleteCallback callback;
    private ArrayList<Object> lastParams;

    public PostDeleter(ForumStatus forumStatus, Activity activity, DeleteCallback callback) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.callback = callback;
    }

    public void deletePost(String postId, boolean hardDelete, String reason) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postId);
        params.add(hardDelete ? 2 : 1);
        if (!StringUtils.isEmpty(reason)) {
            params.add(StringUtils.toBytes(reason));
        }
        lastParams = params;
        new TapatalkEngine(this, forumStatus, activity).call("m_delete_post", params);
    }

    @Override
    public void onLoginSuccess() {
        if (lastParams != null) {
            new TapatalkEngine(this, forumStatus, activity).call("m_delete_post", lastParams);
        }
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (callback == null) {
            return;
        }
        if (response == null || !response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            callback.onError(response == null ? "" : response.getErrorMessage());
            return;
        }
        ResponseMap map = new ResponseMap((HashMap) response.getResponse());
        if (!map.getBoolean("is_login_mod", true)) {
            if (activity != null && !activity.isFinishing()) {
                ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
            }
            callback.onError("");
            return;
        }
        if (map.getBoolean("result", true)) {
            callback.onSuccess();
        } else {
            callback.onError(map.getString("result_text", ""));
        }
    }
}
