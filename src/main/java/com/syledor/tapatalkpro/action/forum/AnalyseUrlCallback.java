/*
 * Turns a link-analysis server reply into a map from each requested URL to a LinkPreview, and
 * hands that map to a UserMapCallback. parseResponse builds the map from the reply's data array
 * and onSuccess forwards it. onFailure, and any unusable reply, give every URL in the batch a
 * placeholder preview instead, so each requested URL gets an entry whichever path is taken. The
 * urls list is the batch that was posted and is only read; parsing strikes URLs off a clone of it.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.LinkPreview;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONObject;

final class AnalyseUrlCallback extends HttpCallback {
    final UserMapCallback listener;
    final ArrayList urls;
    final LinkAnalyser analyser;

    AnalyseUrlCallback(LinkAnalyser analyser, UserMapCallback listener, ArrayList urls) {
        this.analyser = analyser;
        this.listener = listener;
        this.urls = urls;
    }

    /**
     * The cast expects the HashMap that parseResponse returns; a null listener drops the result.
     */
    @Override
    public final void onSuccess(Object result) {
        HashMap map = (HashMap) result;
        if (this.listener != null) {
            this.listener.onUsersLoaded(map);
        }

    }

    /**
     * A failed request still reports to the listener, with placeholder previews for the whole
     * batch, so the listener hears back for this batch on failure as on success.
     */
    @Override
    public final void onFailure(Call call, Exception e) {
        if (this.listener != null) {
            this.listener.onUsersLoaded(createUrlMap(this.urls));
        }

    }

    @Override
    public final Object parseResponse(Object body) {
        JsonResponse response = JsonResponse.parse(body);
        // Falls back to placeholders for the whole batch when the reply can't be parsed, reports
        // no success, or has a missing or empty data array.
        if (response != null && response.isSuccess() && response.getDataArray() != null && response.getDataArray().length() != 0) {
            HashMap map = new HashMap();
            // Each matched origin_url is removed from this copy, leaving only the URLs the server
            // gave nothing for, while the batch list itself stays unchanged.
            ArrayList unresolved = (ArrayList) this.urls.clone();

            for (int i = 0; i < response.getDataArray().length(); ++i) {
                JSONObject item = response.getDataArray().optJSONObject(i);
                // Items without a type or origin_url are skipped, so their URLs stay unresolved
                // and get placeholders below; a later item with the same origin_url replaces an
                // earlier one in the map.
                if (item != null && !StringUtils.isEmpty(item.optString("type")) && !StringUtils.isEmpty(item.optString("origin_url"))) {
                    LinkPreview preview = new LinkPreview(item.optString("origin_url"), item.optString("type"));
                    preview.setTitle(item.optString("title"));
                    preview.setContent(item.optString("content"));
                    preview.setAuthorName(item.optString("author_name"));
                    preview.setAuthorAvatar(item.optString("author_avatar"));
                    preview.setAuthorUid(item.optString("author_uid"));
                    preview.setTargetUrl(item.optString("target_url"));
                    preview.setDomain(item.optString("domain"));
                    if (item.optJSONObject("preview") != null) {
                        JSONObject previewJson = item.optJSONObject("preview");
                        TopicPreviewInfoBean info = new TopicPreviewInfoBean();
                        info.setOriginUrl(previewJson.optString("orig_url"));
                        info.setType(previewJson.optString("type"));
                        info.setVideoType(previewJson.optString("video_type"));
                        info.setVideoUrl(previewJson.optString("video_url"));
                        // A missing width or height reads as 0.
                        info.setOriginImgWidth(previewJson.optInt("width", 0));
                        info.setOriginImgHeight(previewJson.optInt("height", 0));
                        preview.setPreviewInfo(info);
                    }

                    map.put(preview.getOriginUrl(), preview);
                    unresolved.remove(preview.getOriginUrl());
                }
            }

            // URLs without a result from the server get placeholder entries
            if (!StringUtils.isEmpty(unresolved)) {
                map.putAll(createUrlMap(unresolved));
            }

            return map;
        } else {
            return createUrlMap(this.urls);
        }
    }

    /**
     * Maps each URL in list to a LinkPreview of the fixed placeholder type, keyed by the URL
     * itself; an empty list gives an empty map, and repeated URLs share one key.
     */
    private HashMap createUrlMap(ArrayList list) {
        HashMap map = new HashMap();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            String url = (String) iterator.next();
            map.put(url, new LinkPreview(url, "tk-self-analyse"));
        }

        return map;
    }
}
