/*
 * Loads onboarding interest tags from a GET endpoint and passes them to a TagCallback. A static
 * list shared by all instances can answer later loads without a request. cacheEnabled is
 * recomputed on every call and controls both reading that list and writing it after a successful
 * load.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public final class InterestTagLoader {
    /**
     * Shared across every instance in the process. It is replaced wholesale on each successful
     * cached load and never mutated in place.
     */
    static ArrayList<InterestTag> cachedTags;
    TagCallback callback;
    boolean cacheEnabled = false;
    private Context context;

    public InterestTagLoader(Context cxt) {
        this.context = cxt;
    }

    public final void loadTags(String itemId, TagCallback cb) {
        this.callback = cb;
        String url = "";
        this.cacheEnabled = StringUtils.isEmpty((CharSequence) null);
        // The cache is only served when a callback is present. With a null callback, the request
        // is still sent and can refresh the cache.
        if (this.cacheEnabled && !StringUtils.isEmpty(cachedTags) && this.callback != null) {
            // Callers get a copy, so changes they make do not alter the shared cache.
            this.callback.onTagsLoaded(new ArrayList(cachedTags));
        } else {
            if (this.context != null) {
                url = UrlBuilder.buildSecure(this.context, "https://sso.forumhub.example/api/v2/onboarding/tags");
            }
            new HttpRequest(this.context).get(url, new HttpCallback() {
                public final void onSuccess(Object result) {
                    JsonResponse json = JsonResponse.parse(result);
                    if (json == null) {
                        if (callback != null) {
                            callback.onTagsLoaded(null);
                            return;
                        }
                        return;
                    }
                    JSONArray array = json.getData().optJSONArray("tags");
                    // A missing or empty tags array is reported as null, not as an empty list, and
                    // the cache is left unchanged.
                    if (array == null || array.length() == 0) {
                        if (callback != null) {
                            callback.onTagsLoaded(null);
                        }
                        return;
                    }
                    ArrayList<InterestTag> items = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        // Adds one item per array entry, in server order, without filtering.
                        items.add(InterestTag.getTag(array.optJSONObject(i)));
                    }
                    if (cacheEnabled) {
                        // A copy is stored, so the callback modifying items later cannot change
                        // the cached list.
                        InterestTagLoader.cachedTags = new ArrayList(items);
                    }
                    if (callback != null) {
                        callback.onTagsLoaded(items);
                    }
                }
            });
        }
    }
}
