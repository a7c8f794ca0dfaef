/*
 * Starts an asynchronous HTTP GET for a forum's redirect URL and hands the reply to
 * ForumConfigCallback, which reports to the given listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpRequest;

public final class ForumConfigLoader
{
    private ForumConfigListener listener;

    Context context;
    int forumType;

    public ForumConfigLoader(final Context context)
    {
        this.context = context.getApplicationContext();
    }

    public final void loadConfig(final String original, final int type, final ForumConfigListener listener)
    {
        this.listener = listener;
        // Kept on the loader because the callback reads it when parsing the config; a second call
        // before the first reply arrives overwrites it.
        this.forumType = type;

        final String url = ApiUrls.getRedirectUrl(original, type);
        HttpRequest request = new HttpRequest(context);
        request.get(url, new ForumConfigCallback(this, listener));
    }
}
