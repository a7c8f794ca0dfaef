/*
 * Ends the clear-messages flow once the server answers; a failed answer does nothing.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.BooleanCallback;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ClearMessagesResultCallback implements BooleanCallback{

    final ClearMessagesConfirmListener confirmListener;

    ClearMessagesResultCallback(ClearMessagesConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void onResult(boolean success) {
        if(success) {
            // Sets result code 1, the same code leaving the room uses. finish only schedules
            // closing, so the local steps below still run.
            this.confirmListener.owner.activity.setResult(1);
            this.confirmListener.owner.activity.finish();
            // Each message whose ThreadId matches the thread's local ID is passed to DaoCore.b.
            // Then the clear time is set to now and the thread is passed to DaoCore.c.
            List<BMessage> messages = DaoCore.a(BMessage.class, BMessageDao.Properties.ThreadId, this.confirmListener.owner.thread.getId());
            Iterator iterator= messages.iterator();
            while(iterator.hasNext()){
                DaoCore.b((BMessage)iterator.next());
            }

            this.confirmListener.owner.thread.setClearTime(new Date());
            DaoCore.c(this.confirmListener.owner.thread);
        }
    }
}
