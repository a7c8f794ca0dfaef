/*
 * Asks a remote service to create a new forum with one asynchronous request. The response goes to
 * CreateForumHttpCallback, which is given both this creator and the caller's callback.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

public final class ForumCreator {
    private Context context;

    public ForumCreator(Context context) {
        this.context = context;
    }

    public final void createForum(@NonNull ForumCreateCallback callback) {
        new HttpRequest(this.context).execute(UrlBuilder.buildUrl(this.context, "https://apis.forumapp.example/api/v2/proboards/forum/create"), new CreateForumHttpCallback(this, callback));
    }
}
