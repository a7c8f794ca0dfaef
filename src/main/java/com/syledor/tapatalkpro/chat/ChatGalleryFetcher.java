/*
 * Requests one page of a chat room's images. The request is signed with the current session's
 * au_id and token. The reply goes to a GalleryResponseHandler, which parses it and then calls the
 * given callback.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class ChatGalleryFetcher {
    private Context context;

    public ChatGalleryFetcher(Context context) {
        this.context = context;
    }

    public final void loadRoomImages(String roomId, int page, int perpage, ChatGalleryCallback callback) {
        HttpRequest httpRequest = new HttpRequest(context);
        // Starts from the base parameter map built by RequestParams, then adds the session
        // credentials, the room and the paging values.
        HashMap params = RequestParams.create(context).buildWithKey();
        params.put("au_id", UserSession.getInstance().getAuId());
        params.put("token", UserSession.getInstance().getToken());
        params.put("room_id", roomId);
        params.put("page", page);
        params.put("perpage", 18);
        httpRequest.sendRequest("https://apis.service.example/api/firebase/list_room_image", params, new GalleryResponseHandler(this, callback));
    }

}
