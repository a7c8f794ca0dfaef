package com.syledor.tapatalkpro.link;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.ForumListLoader;

import java.net.URI;
import java.util.ArrayList;

/**
 * Turns a link (deep link, bare host or http URL) into the first matching forum from the forum
 * list loader, reported through ResolveCallback.
 */
public final class LinkResolver {

    private Context appContext;

    public LinkResolver(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final void resolve(String str, ResolveCallback callback) {
        // Deep links are turned back into plain http URLs before the host is looked up
        if (str.startsWith("tapatalk://")) {
            str = str.replace("com.syledor.tapatalkpro.activity", "").replace("tapatalk://", "http://").replaceAll("\\s*", "");
        } else if (!str.startsWith("http://") && !str.startsWith("https://")) {
            // Without a scheme URI.create would yield a null host, so one is prepended.
            str = "http://" + str;
        }
        ArrayList<String> arrayList;
        try {
            URI create = URI.create(str);
            String str2 = create.getHost();
            // For this host the path is kept too, since the host alone would not single out one
            // forum.
            if (str.contains("www.forumhub.example")) {
                str2 = create.getHost() + create.getPath();
            }
            arrayList = new ArrayList<>();
            arrayList.add(str2);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(null);
            return;
        }
        new ForumListLoader(this.appContext).loadForums(null, arrayList, new ForumFetchListener(this, callback));
    }
}
