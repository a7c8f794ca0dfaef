/*
 * Registers a chat room with the chat service over HTTP. Once the server answers with data, it
 * refreshes the stored last message of that room. Both results and failures reach a
 * ChatRoomCallback, with null standing for no usable answer.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.List;

import okhttp3.Call;

public final class RoomApi {

    private Context context;

    public RoomApi(Context context) {
        this.context = context;
    }

    public void addRoom(String fid, final String roomId, final ChatRoomCallback callback) {
        String url = UrlBuilder.buildUrl(context, "http://apis.chatservice.example/api/firebase/add_room");
        // fid and room_id are each appended only when non-empty, with fid first. For example, fid
        // 12 and room r1 add &fid=12&room_id=r1, an empty fid adds only &room_id=r1, and two empty
        // values leave the built URL unchanged.
        if (!StringUtils.isEmpty(fid)) {
            if (!StringUtils.isEmpty(fid)) {
                url += "&fid=" + fid;
            }

            if (!StringUtils.isEmpty(roomId)) {
                url += "&room_id=" + roomId;
            }
        } else if (!StringUtils.isEmpty(roomId)) {
            url += "&room_id=" + roomId;
        }

        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                if (response == null || response.getData() == null) {
                    callback.onResult(null);
                    return;
                }

                // The callback is told before the local thread is read, so it runs even when the
                // message lookup below finds nothing.
                callback.onResult(response);

                BThread bThread = DaoCore.a(BThread.class, roomId);
                List<BMessage> messages = bThread.getMessagesWithOrder(1, 1);
                // Only when at least one message comes back is the first one recorded as the
                // room's last message.
                if (!StringUtils.isEmpty(messages)) {
                    AppUtil.updateLastMessage(roomId, messages.get(0));
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Logger.log("Chat-Tracking", "Chatroom add room info faild with exception:" + (e == null ? "" : e));

                if (callback != null) {
                    callback.onResult(null);

                }
            }
        });
    }

}
