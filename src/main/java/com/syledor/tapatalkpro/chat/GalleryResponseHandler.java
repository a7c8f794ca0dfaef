/*
 * Parses the room-image list reply into ChatGalleryItem objects and passes them, with the server's
 * total, to the callback. When JsonResponse.parse yields null it still calls back with an empty
 * list and total 0, so the fragment's busy flags get cleared. With no callback the reply is
 * ignored.
 */
package com.syledor.tapatalkpro.chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

final class GalleryResponseHandler extends HttpCallback {
    final ChatGalleryFetcher outer;
    final ChatGalleryCallback callback;

    GalleryResponseHandler(ChatGalleryFetcher outer, ChatGalleryCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        if(callback != null) {
            JsonResponse jsonResponse = JsonResponse.parse(rawResponse);
            List<ChatGalleryItem> items = new ArrayList<>();
            if(jsonResponse == null) {
                callback.onGalleryLoaded(items, 0L);
            } else {
                JsonReader response = new JsonReader(jsonResponse.getData());
                // A missing total counts as 0. A missing list gives an empty page but keeps the
                // total.
                long total = response.getLong("total", Long.valueOf(0L));
                JSONArray list = response.getJSONArray("list");
                if(list != null) {
                    for(int i = 0; i < list.length(); ++i) {
                        JSONObject temp = list.optJSONObject(i);
                        JsonReader item = new JsonReader(temp);
                        ChatGalleryItem galleryItem = new ChatGalleryItem();
                        // Absent string fields become empty strings, a missing time becomes 0 and
                        // a missing adult_score becomes null.
                        galleryItem.setRoomId(item.getString("room_id", ""));
                        galleryItem.setRoomType(item.getString("room_type", ""));
                        galleryItem.setMsgId(item.getString("msg_id", ""));
                        galleryItem.setMsgUID(item.getString("msg_uid", ""));
                        galleryItem.setPhoto(item.getString("url", ""));
                        galleryItem.setThumbnail(item.getString("thumbnail", ""));
                        galleryItem.setTimeStamp(item.getLong("time", Long.valueOf(0L)));
                        galleryItem.setAdultImageScore(item.getInteger("adult_score", (Integer)null));
                        items.add(galleryItem);
                    }
                }
                callback.onGalleryLoaded(items, total);
            }
        }
    }

}
