/*
 * Last step of the gallery stream. It takes whatever the request callback emitted and maps it,
 * using the loader's screen width and height, to a list of FeedGalleryVM.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Turns a gallery response into view models; anything else yields an empty list.
 */
final class GalleryImagesParseFunc implements Func1 {
    final FeedGalleryLoader loader;
    final String fid;

    GalleryImagesParseFunc(FeedGalleryLoader loader, String fid) {
        this.loader = loader;
        this.fid = fid;
    }

    /**
     * Func1 is untyped here, so the input is checked with instanceof before any cast.
     */
    public final Object call(Object object) {
        // A fid that fails to parse falls back to 0.
        int page = ForumIdParser.parseInt(this.fid, Integer.valueOf(0));
        // Returned when nothing matches, so callers get an empty list and never null.
        ArrayList list = new ArrayList();
        JSONArray jSONArray;
        JSONObject data;
        // Exceptions passed on by the request callback are not JSONObjects, so they also give an
        // empty list. A JSONObject without a "data" object also gives an empty list.
        if (object instanceof JSONObject && (data = ((JSONObject) object).optJSONObject("data")) != null && !StringUtils.isEmptyArray(jSONArray = data.optJSONArray("images"))) {
            // The JSON images array, the loader's screen width and height, and the parsed number
            // are all passed to the FeedGalleryVM factory, which builds the list.
            return FeedGalleryVM.optFeedGalleryVMListInTKFeedOrGalleryActivity(jSONArray, this.loader.screenWidth, this.loader.screenHeight, page);
        }
        return list;
    }
}
