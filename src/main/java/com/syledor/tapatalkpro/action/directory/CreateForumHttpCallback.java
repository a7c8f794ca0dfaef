/*
 * Turns the server's answer into a single link string for the ForumCreateCallback; every path
 * calls onCreated exactly once, and an empty string stands for failure.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

final class CreateForumHttpCallback extends HttpCallback {
    final ForumCreateCallback callback;
    final ForumCreator creator;

    CreateForumHttpCallback(ForumCreator forumCreator, ForumCreateCallback forumCreateCallback) {
        this.creator = forumCreator;
        this.callback = forumCreateCallback;
    }

    @Override
    public final void onResponse(Object result) {
        JsonResponse jsonResponse = JsonResponse.parse(result);
        // A null, unsuccessful or data-less response is reported as an empty link rather than an
        // error.
        if (jsonResponse == null || !jsonResponse.isSuccess() || jsonResponse.getData() == null) {
            this.callback.onCreated("");
            return;
        }
        // A successful answer without a link key also gives an empty string.
        this.callback.onCreated(jsonResponse.getData().optString("link", ""));
    }
}
