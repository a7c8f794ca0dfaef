/*
 * Turns chat room beans into BThread records, marks rooms as joined, and announces changes on the
 * default EventBus. convertRoom copies onto the thread only the bean fields that are set, then
 * hands the thread to DaoCore.c. saveRoom and saveThread both end in updateInRoom, which sets the
 * in-room flag, posts an update event and asks RoomApi to add the room. The server's reply is
 * converted back onto the thread. updateHideStatus sends the new status to the server and then
 * updates the local message, thread and preference before broadcasting it.
 */
package com.syledor.tapatalkpro.forumlist;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.request.ChatRoomCallback;
import com.syledor.tapatalkpro.chat.request.RoomApi;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.query.QueryBuilder;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

public final class ChatThreads {

    public static BThread convertRoom(ChatRoomListBean chatRoomListBean) {

        // A null bean yields null, and no thread is touched.
        if (chatRoomListBean == null)
            return null;
        BThread thread = DaoCore.a(BThread.class, chatRoomListBean.getRoomId());
        // Each field is copied only when it differs from its default, so a bean missing a value
        // keeps the thread's current one. Example: a room user count of 0 leaves the member count
        // as it was.
        if (chatRoomListBean.getRoomId() != null)
            thread.setEntityID(chatRoomListBean.getRoomId());
        if (chatRoomListBean.getRoomName() != null)
            thread.setName(chatRoomListBean.getRoomName());
        if (chatRoomListBean.getRoomLogo() != null)
            thread.setLogo(chatRoomListBean.getRoomLogo());
        if (chatRoomListBean.getUserRole() != 0)
            thread.setRole(chatRoomListBean.getUserRole());
        // Times are taken as epoch milliseconds and wrapped directly in Date.
        if (chatRoomListBean.getRoomCreatTime() != 0L)
            thread.setCreationDate(new Date(chatRoomListBean.getRoomCreatTime()));
        if (chatRoomListBean.getRoomType() != null)
            thread.setType(chatRoomListBean.getRoomType());
        if (chatRoomListBean.getLastUserReadTime() != 0L)
            thread.setReadTime(new Date(chatRoomListBean.getLastUserReadTime()));
        if (chatRoomListBean.getImageCount() != 0L)
            thread.setImageCount(chatRoomListBean.getImageCount());
        if (chatRoomListBean.getRoomCreator() != null)
            thread.setCreatorEntityId(chatRoomListBean.getRoomCreator());
        // These flags are copied only when true, so a false value from the bean never clears an
        // invite or public flag already on the thread.
        if (chatRoomListBean.isRoomInvite())
            thread.setChatInvite(chatRoomListBean.isRoomInvite());
        if (chatRoomListBean.isPublicRoom())
            thread.setPublicRoom(chatRoomListBean.isPublicRoom());
        if (chatRoomListBean.getUserHide() != 0)
            thread.setUserHide(chatRoomListBean.getUserHide());
        if (chatRoomListBean.getRoomUsersCount() != 0)
            thread.setRoomMemberCount(chatRoomListBean.getRoomUsersCount());
        // Unlike the fields above, this flag is always copied, so false overwrites a true value.
        thread.setNotChangeName(chatRoomListBean.isNotChangeName());
        
        if(chatRoomListBean.getMsgClearTime() != 0l)
            thread.setClearTime(new Date(chatRoomListBean.getMsgClearTime()));

        DaoCore.c(thread);
        return thread;
    }

    public static void saveThread(Context context, BThread thread) {
        if (thread == null)
            return;
        // DaoCore.c is chosen when ChatManager reports the room active or DaoCore.a finds an entry
        // for the id. Otherwise DaoCore.a is called with the thread.
        if (hasThread(thread.getEntityID()) || DaoCore.a(BThread.class, (Object) thread.getEntityID()) != null) {
            DaoCore.c(thread);
        } else {
            DaoCore.a(thread);
        }

        // Runs in both branches, so every saved thread is flagged as in the room and re-requested
        // from the server.
        updateInRoom(context, thread.getEntityID());
    }

    public static void updateHideStatus(Context context, BThread thread, int status) {

        // The server request goes out first and is given null in place of a callback. The local
        // updates below follow straight after it.
        new UserInviteApi(context).sendInviteRequest(thread.getEntityID(), status, null);

        thread.setUserHide(status);

        QueryBuilder<ChatMessage> querys = DaoManager.getDao().queryBuilder();
        // Matches type-2 messages that are both from and to the current au id within this room.
        querys.where(MessageDao.Properties.Type.eq(2), MessageDao.Properties.FromAuId.eq(UserSession.getInstance().getAuId()),
                MessageDao.Properties.FromRoomId.eq(thread.getEntityID()), MessageDao.Properties.ToAuId.eq(UserSession.getInstance().getAuId()),
                MessageDao.Properties.ToRoomId.eq(thread.getEntityID()));
        List<ChatMessage> messageList = querys.list();
        if(!StringUtils.isEmpty(messageList)){
            // Only the first match gets the new status, but the whole list is written back.
            ChatMessage message = messageList.get(0);
            message.setHideStatus(status);
            DaoManager.getDao().insertOrReplaceInTx(messageList);
        }

        DaoCore.c(thread);

        PreferenceUtil.saveHideStatus(context, thread.getEntityID(), status);
        // Listeners receive the room id and the new status under these two keys.
        EventMessage message = new EventMessage("com.tapatalk.fiatforumcom|refresh_hidestatus_chatroom");
        message.put("chat_room_id", thread.getEntityID());
        message.put("chat_room_visible_status", status);
        org.greenrobot.eventbus.EventBus.getDefault().post(message);
    }

    public static void saveRoom(Context context, ChatRoomListBean bean) {
        if (bean == null)
            return;
        // The returned thread is not kept, because updateInRoom reads the thread again by room id.
        convertRoom(bean);

        updateInRoom(context, bean.getRoomId());
    }

    public static void enqueueRoom(ChatRoomListBean bean) {
        ChatManager manager = ChatManager.getInstance();
        // Hands the converted thread to ChatManager.deleteThread with true, and may pass null when
        // the bean is null.
        manager.deleteThread(convertRoom(bean), true);
    }

    private static void updateInRoom(Context context, String roomId) {
        final RoomApi api = new RoomApi(context);
        // The thread found here must be non-null, because setInRoom is called on it at once.
        BThread thread = DaoCore.a(BThread.class, roomId);

        thread.setInRoom(true);
        DaoCore.c(thread);
        // The update event is posted with the local thread straight away, before the server
        // replies.
        EventMessage message = new EventMessage("com.tapatalk.fiatforumcom|update_single_chatroom");
        message.put("chatroom", thread);
        org.greenrobot.eventbus.EventBus.getDefault().post(message);

        api.addRoom(null, roomId, new ChatRoomCallback() {
            @Override
            public void onResponse(JsonResponse response) {
                // An invalid response leaves the local thread as it was set above.
                if (!JsonResponse.isValid(response))
                    return;
                JSONObject object = response.getData();
                ChatRoomListBean bean = ChatManager.getInstance().parseChatRoom(object);
                BThread thread = convertRoom(bean);
                thread.setInRoom(true);
                DaoCore.c(thread);
            }
        });
    }

    public static boolean hasThread(String roomId) {
        return ChatManager.getInstance().isThreadActive(roomId);
    }
}
