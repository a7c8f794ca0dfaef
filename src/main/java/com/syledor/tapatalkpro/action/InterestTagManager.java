/*
 * Sends interest tag changes for the signed-in account to the tag API: subscribe, unsubscribe and
 * a full profile update. Each call builds the shared account-and-token parameters, adds a tags
 * value and fires the request without reading the reply, so callers learn nothing about success or
 * failure.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;
import java.util.List;

public final class InterestTagManager {

    private Context context;

    public InterestTagManager(Context context) {
        this.context = context;
    }

    /**
     * Subscribe the given tags
     */
    public final void subscribeTags(List<InterestTag> tagBeans) {
        // Requires a non-null list; an empty one returns without sending a request.
        if (tagBeans.size() == 0) return;

        String tags = "";
        boolean first = true;
        // Joins the formatted tags with commas, putting a separator before every tag but the
        // first; for example tags a and b give formatTag(a),formatTag(b).
        for (InterestTag bean : tagBeans) {
            if (first) {
                first = false;
            } else tags += ",";

            tags += StringUtils.formatTag(bean.getTag());
        }

        // Guards against a joined string that ends up empty, as when a single tag formats to
        // nothing.
        if (StringUtils.isEmpty(tags)) {
            return;
        }

        HashMap<String, Object> map = RequestParams.create(context)
                                                             .withAccountAndToken()
                                                             .buildWithKey();
        map.put("tags", tags);
        HttpRequest httpClient = new HttpRequest(context);
        // The reply is ignored, so this is fire-and-forget.
        httpClient.sendRequest("https://apis.forumapp.example/api/user/tags/subscribe", map, new HttpCallback() {

            @Override
            public void onResponse(Object o) {

            }
        });
    }

    /**
     * Unsubscribe the given tags
     */
    public final void unsubscribeTags(String tags) {

        if (StringUtils.isEmpty(tags)) {
            return;
        }

        HashMap<String, Object> map = RequestParams.create(context)
                                                               .withAccountAndToken()
                                                               .buildWithKey();
        // Unlike subscribeTags, the whole string is formatted as one value, so a comma-separated
        // list goes to formatTag in one piece.
        map.put("tags", StringUtils.formatTag(tags));
        HttpRequest httpClient = new HttpRequest(context);
        httpClient.sendRequest("https://apis.forumapp.example/api/user/tags/unsubscribe", map, new HttpCallback() {

            @Override
            public void onResponse(Object o) {

            }
        });
    }

    /**
     * Update user's tag profile
     *
     * @param newTags
     * @param mode not used
     * @param feedMode value sent as the feed mode
     */
    public final void updateTags(String newTags, int mode, int feedMode) {

        // There is no empty check here: newTags is sent as given, even when null or empty, and
        // feedMode goes out under the feed key.
        HashMap<String, Object> map = RequestParams.create(context)
                                                               .withAccountAndToken()
                                                               .buildWithKey();
        map.put("tags", newTags);
        map.put("feed", feedMode);
        HttpRequest httpClient = new HttpRequest(context);
        httpClient.sendRequest("https://apis.forumapp.example/api/user/tags/update", map, new HttpCallback() {

            @Override
            public void onResponse(Object o) {

            }
        });
    }
}
