/*
 * Reacts to each finished loader. For a message task it posts an EventBus event carrying how many
 * messages it fetched and whether the whole queue has finished. Inbox results go out as the
 * home-tab refresh event, and all other boxes as update_send_box.
 */
package com.syledor.tapatalkpro.net;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.forum.pm.BoxType;
import com.syledor.tapatalkpro.forum.pm.MessageTask;

import org.greenrobot.eventbus.EventBus;

public class MessageFetchListener extends TaskQueue{
    private static final String TAG = "c";
    @Override
    public final void onTaskFinished(final BaseLoader task, final boolean totalFinished) {
        new StringBuilder("fetch message from ").append(task.getSourceName()).append(" finished,total finished:").append(totalFinished);
        if (task instanceof MessageTask) {
            final MessageTask messageTask = (MessageTask)task;

            // A task with a null message list counts as zero.
            int oldNeedUpdateCount = messageTask.getMessages() == null ? 0 : messageTask.getMessages().size();

            new StringBuilder("fetch message from ").append(task.getSourceName()).append(" list size:").append(oldNeedUpdateCount);
            if (messageTask.getBoxType() == BoxType.Inbox) {
                final int needUpdateCount_ = oldNeedUpdateCount;
                final EventMessage message = new EventMessage("com.tapatalk.fiatforumcom|refresh_home_tab_msg");
                message.put("key_sendbox_list_size_per_forum", needUpdateCount_);
                message.put("app_home_message_task_finished", totalFinished);
                EventBus.getDefault().post(message);
            } else {
                // The count is boxed as Long here but as Integer for the inbox event, so readers
                // of each event must expect that type.
                final long needUpdateCountLong = oldNeedUpdateCount;
                final EventMessage message2 = new EventMessage("update_send_box");
                message2.put("key_sendbox_list_size_per_forum", needUpdateCountLong);
                message2.put("app_home_message_task_finished", totalFinished);
                EventBus.getDefault().post(message2);
            }
        }

    }
}
