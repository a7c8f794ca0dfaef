/*
 * Turns a user-supplied link into a host key and asks ForumListLoader for the forums registered
 * under it, passing the answer to a ResolveCallback through ForumFetchListener. Deep links and
 * bare hosts are first normalized to http URLs. A link that URI parsing rejects is reported as
 * null at once, without loading.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.ForumListLoader;

import java.net.URI;
import java.util.ArrayList;

public final class LinkResolver {

    private Context appContext;

    public LinkResolver(Context context) {
        // Keeping the application context means later loads do not hold on to a caller such as an
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    public final void resolve(String link, ResolveCallback callback) {
        // Deep links are turned back into plain http URLs before the host is looked up
        if (link.startsWith("tapatalk://")) {
            link = link.replace("com.syledor.tapatalkpro.activity", "").replace("tapatalk://", "http://").replaceAll("\\s*", "");
        } else if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        ArrayList<String> hosts;
        try {
            URI uri = URI.create(link);
            String host = uri.getHost();
            if (link.contains("www.forumhub.example")) {
                host = uri.getHost() + uri.getPath();
            }
            hosts = new ArrayList<>();
            hosts.add(host);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(null);
            return;
        }
        new ForumListLoader(this.appContext).loadForums(null, hosts, new ForumFetchListener(this, callback));
    }
}
