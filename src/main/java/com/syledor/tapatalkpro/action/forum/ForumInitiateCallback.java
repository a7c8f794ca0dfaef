/*
 * Parses the forum initiation response into a ForumInitiateData and hands it to the owner's
 * ForumInitiateListener. The room_info block fills a ChatRoomListBean, and the forum_info block
 * supplies the forum options. As a side effect, the stored first account is saved back through
 * ForumManager, after taking the parsed forum's type and version if their ids match. Any failure
 * after a successful parse results in null for the listener, and the listener is called once per
 * response.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONObject;

final class ForumInitiateCallback extends HttpCallback {
    final ForumNotificationApi owner;
    final String forumId;

    ForumInitiateCallback(ForumNotificationApi owner, String forumId) {
        this.owner = owner;
        this.forumId = forumId;
    }

    @Override
    public void onResult(Object data) {
        JsonResponse response;
        // A null or unparseable response passes null to the listener, so callers always get an
        // answer.
        if (data !=null && (response = JsonResponse.parse(data)) != null) {
            ForumInitiateData result = null;
            try {
                JSONObject object = response.getData();
                ForumInitiateData initiateData = new ForumInitiateData();
                JsonReader reader = new JsonReader(object);
                // count, roomInfo and info all come from the top-level data object, so a missing
                // block surfaces as an exception in the try rather than as a partial result.
                int count = reader.getInt("unread_notification_count");
                JSONObject roomInfo = reader.getJSONObject("room_info");
                JsonReader readerRoom = new JsonReader(roomInfo);
                ChatRoomListBean bean = new ChatRoomListBean();
                bean.setRoomId(readerRoom.getString("room_id", ""));
                // If the server sends no room id, the id is derived from the request's forumId, so
                // the bean always carries a room id.
                if (StringUtils.isEmpty(bean.getRoomId())) {
                    bean.setRoomId(ChatThreadHelper.toForumGroupChatId(forumId));
                }
                bean.setRoomType(readerRoom.getString("room_type", ""));
                bean.setRoomName(readerRoom.getString("room_name", ""));
                bean.setRoomLogo(readerRoom.getString("room_logo", ""));
                // The user status text is read from the room block but stored on initiateData,
                // converted through ChatUserStatus.getValueOf.
                String chatUserStatus = readerRoom.getString("user_status", "");

                JSONObject info = reader.getJSONObject("forum_info");
                JsonReader forumOptionReader = new JsonReader(info);
                initiateData.setTtInvite(forumOptionReader.optValue("tt_invite"));
                initiateData.setUnreadNotificationCount(count);
                initiateData.setChatUserStatus(ChatUserStatus.getValueOf(chatUserStatus));
                initiateData.setChatOption(forumOptionReader.getInt("chat_option"));
                // The boolean fallbacks apply when a key is absent: r_link and
                // welcome_message_enable default to true, while is_owner and adult default to
                // false.
                initiateData.setRLinkEnabled(forumOptionReader.getBoolean("r_link", Boolean.valueOf(true)));
                initiateData.setWelcomeMessage(forumOptionReader.getString("welcome_message", ""));
                initiateData.setEnableWelcomeMessage(forumOptionReader.getBoolean("welcome_message_enable", Boolean.valueOf(true)));
                initiateData.setOwner(forumOptionReader.getBoolean("is_owner", Boolean.valueOf(false)));
                initiateData.setAdultForum(forumOptionReader.getBoolean("adult", Boolean.valueOf(false)));
                // The room option must be copied after setChatOption, because it reads the value
                // back from initiateData.
                bean.setRoomOption(initiateData.getChatOption());
                initiateData.setChatRoomListBean(bean);
                StringUtils.prepare();
                TapatalkForum forum = TapatalkForum.getForum(info);
                TapatalkForum firstForum = new ForumManager().getFirstAccount(owner.context);
                // The first account's type and version are only overwritten when its id equals the
                // parsed forum's id. For example, first account id 5 against forum id 7 keeps the
                // old values. Even so, the next line saves the first account either way.
                if (firstForum.getId().equals(forum.getId())) {
                    firstForum.setType(forum.getType());
                    firstForum.setVersion(forum.getVersion());
                }
                new ForumManager().updateFavoriteForum(owner.context, firstForum);
                result = initiateData;
            } catch (Exception e) {
                // Any exception, including one from the account update, discards the parsed data
                // so the listener sees null rather than a half-filled object.
                result = null;
            } finally {
                // Calling the listener in finally means it fires exactly once on this branch,
                // whether parsing succeeded or threw.
                owner.listener.onForumInitiated(result);
            }
        } else {
            owner.listener.onForumInitiated(null);
        }
    }
}
