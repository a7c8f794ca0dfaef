package com.syledor.tapatalkpro.directory.inbox;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao.Properties;

import java.lang.ref.WeakReference;

/**
 * A chat message arrived or was loaded: its room's inbox row is rebuilt from the room's latest
 * message and stored (replacing the room's earlier row), then the inbox list is read again.
 */
final class UpdateMessageTask extends AsyncTask<BMessage, Void, ChatMessage> {
    private final WeakReference<InboxFragment> fragmentRef;

    UpdateMessageTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    protected ChatMessage doInBackground(BMessage... messages) {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null || messages.length == 0 || messages[0] == null) {
            return null;
        }
        BThread thread = messages[0].getThread();
        if (thread == null || thread.getEntityID() == null) {
            return null;
        }
        ChatMessage row = fragment.createChatMessage(thread, messages[0]);
        ChatMessage stored = DaoManager.getMessageDao().queryBuilder().where(
                Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                Properties.MessageId.eq(thread.getEntityID()),
                Properties.Type.eq(Integer.valueOf(2))).limit(1).unique();
        if (stored != null) {
            row.setId(stored.getId());
        }
        DaoManager.getMessageDao().insertOrReplace(row);
        return row;
    }

    @Override
    protected void onPostExecute(ChatMessage row) {
        InboxFragment fragment = fragmentRef.get();
        if (row == null || fragment == null || fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        fragment.chatRoomMap.put(row.getMessageId(), row);
        fragment.reloadMessageList();
    }
}
