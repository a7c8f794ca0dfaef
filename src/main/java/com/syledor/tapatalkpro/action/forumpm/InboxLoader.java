/*
 * loadInbox wraps a synchronous MessageTask run in an Observable, and no scheduler is set here, so
 * the task runs on whichever thread subscribes. Rows read by the task are turned into
 * PrivateMessage objects with toPrivateMessage and capped at CARD_SIZE. The list is emitted once
 * and then completion follows. Every case that is refused emits an empty list rather than an
 * error.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.forum.pm.BoxType;
import com.syledor.tapatalkpro.forum.pm.MessageTask;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * The latest private messages of a forum's inbox (or sent box), for the forum home's inbox card:
 * the first page is loaded as the message list loads it (and cached the same way), and its first
 * CARD_SIZE messages are emitted. Forums that use conversations have no such card: an empty list.
 */
public class InboxLoader {
    private static final int CARD_SIZE = 5;

    private final ForumStatus forumStatus;
    private final Activity activity;
    private final boolean inbox;

    public InboxLoader(ForumStatus forumStatus, Activity activity, boolean inbox) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.inbox = inbox;
    }

    public Observable<List<PrivateMessage>> loadInbox() {
        return Observable.create(new Action1<Emitter<List<PrivateMessage>>>() {
            @Override
            public void call(Emitter<List<PrivateMessage>> emitter) {
                List<PrivateMessage> messages = new ArrayList<PrivateMessage>();
                // Needs a forum status that is logged in, has PMs enabled and does not use
                // conversations; otherwise the empty list goes out.
                if (forumStatus != null && forumStatus.isLogin() && !forumStatus.isSupportConversation()
                        && forumStatus.isPmEnable()) {
                    MessageTask task = new MessageTask(forumStatus, activity, inbox ? BoxType.Inbox : BoxType.SendBox, 0, 20);
                    task.run();
                    if (task.getMessages() != null) {
                        for (ChatMessage row : task.getMessages()) {
                            // The cap stops the copy early: a task returning 12 rows gives 5
                            // messages, and one returning 3 rows gives 3.
                            if (messages.size() >= CARD_SIZE) {
                                break;
                            }
                            messages.add(toPrivateMessage(row));
                        }
                    }
                }
                emitter.onNext(messages);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    private PrivateMessage toPrivateMessage(ChatMessage row) {
        PrivateMessage message = new PrivateMessage();
        message.setMsgid(row.getMessageId());
        message.setMsgSubject(row.getTitle());
        message.setMsgFrom(row.getName());
        // State 1 marks unread and 0 read; the inbox flag comes from the loader, not from the row.
        message.setMsgState(row.isUnread() ? 1 : 0);
        message.setInbox(inbox);
        return message;
    }
}
