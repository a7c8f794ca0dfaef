/*
 * Loads a chat thread's messages as RxJava observables, either from the local greenDAO store or
 * from the Firebase room, and marks a thread's unread messages as read. The local path queries one
 * page of stored messages and emits it once, oldest first. The remote path takes a single value
 * snapshot of the room's messages. A flatMap then turns the snapshot into BMessage objects on the
 * io scheduler, storing each one and emitting the ones it keeps. Both loaders bound messages the
 * same way: from the thread's clear time up to the given date, where a date of 0 means no upper
 * bound.
 */
package com.syledor.tapatalkpro.action;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseMessage;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public final class ChatMessageLoader {


    /**
     * The query keeps messages of this thread dated between startTime and endTime that have a
     * sender, and excludes type 12 and status 1. Example: date 0 and a null clear time give the
     * range 0 to Long.MAX_VALUE, so the page is the thread's newest messages.
     */
    public final Observable<List<BMessage>> loadMessages(final BThread thread, final long date, final int limit) {
        // No scheduler is set here, so the database query runs on whichever thread subscribes.
        // BUFFER holds the single emitted list until the subscriber requests it.
        return Observable.create(new Action1<Emitter<List<BMessage>>>() {
            @Override
            public final void call(Emitter<List<BMessage>> emitter) {
                BMessageDao messageDao = DaoCore.b().e();
                QueryBuilder<BMessage> builder = messageDao.queryBuilder();
                // A date of 0 means load from the newest message.
                final long endTime = date == 0 ? Long.MAX_VALUE : date;
                // Messages dated before the thread's clear time are left out; a null clear time
                // gives a lower bound of 0.
                final long startTime = thread.getClearTime() == null ? 0 : thread.getClearTime().getTime();
                builder.where(BMessageDao.Properties.ThreadEntryId.eq(thread.getEntityID()),
                        BMessageDao.Properties.Type.notEq(12),
                        BMessageDao.Properties.Date.ge(startTime),
                        BMessageDao.Properties.Date.le(endTime),
                        BMessageDao.Properties.SenderId.isNotNull(),
                        BMessageDao.Properties.Status.notEq(1));
                    // pages are always 20 messages, whatever limit is passed
                    builder.orderDesc(BMessageDao.Properties.Date).limit(20);

                    // Results come back newest first because of the descending order.
                    List<BMessage> messages = builder.limit(20).list();
                    // Subscribers always receive a list, possibly empty, never null.
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    // Reversing turns the newest-first page into oldest-first order. Example:
                    // dates 30, 20, 10 become 10, 20, 30. Lists of 0 or 1 elements are already in
                    // order.
                    if (messages.size() > 1) {
                        Collections.reverse(messages);
                    }
                    // Exactly one list is emitted, then the stream completes.
                    emitter.onNext(messages);
                    emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }


    /**
     * Fire-and-forget: the lookup and write run on the io scheduler, and the Boolean result goes
     * to an empty subscriber, so callers get no signal of success.
     */
    public final void markThreadAsRead(String threadId) {
        Observable.just(threadId)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public final Boolean call(String s) {
                        BThread thread = DaoCore.a(BThread.class, s);
                        // An unknown thread or one with no unread messages returns false without
                        // writing anything.
                        if (thread == null) return false;
                        List<BMessage> messages = thread.getUnReadMessages();
                        if (StringUtils.isEmpty(messages)) return false;
                        for (BMessage m : messages) {
                            m.setIsRead(true);
                        }
                        // The message DAO writes back every changed read flag in one transaction.
                        DaoCore.b().e().insertOrReplaceInTx(messages);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.<Boolean>empty());
    }

    /**
     * Two stages: a listener on a query over the room's messages path emits one snapshot, and
     * flatMap converts that snapshot into messages. The query is built from the page size, the
     * "time" field and the start and end bounds computed below.
     */
    public final Observable<List<BMessage>> loadRemoteMessages(final BThread thread, final long loadFrom, final int count) {
        return Observable.create(new Action1<Emitter<DataSnapshot>>() {
            @Override
            public final void call(final Emitter<DataSnapshot> emitter) {
                DatabaseReference messages = FirebasePaths.getRoomPath(thread.getEntityID(),
                        thread.getType())
                        .a("messages");

                // A loadFrom of 0 means no upper time bound.
                final long endTime = loadFrom == 0 ? Long.MAX_VALUE : loadFrom;
                // A null clear time and a zero clear time both give a lower bound of 0.
                final long startTime = thread.getClearTime() == null ||
                        thread.getClearTime().getTime() == 0 ? 0 : thread.getClearTime().getTime();
                // pages are always 20 messages, whatever count is passed
                final Query query = messages.a(20).c("time").a(startTime).b(endTime);
                query.b(new ValueEventListener() {
                    @Override
                    public final void onDataChange(DataSnapshot snapshot) {
                        query.c(this);
                        emitter.onNext(snapshot);
                        emitter.onCompleted();
                        Logger.log("Chat-Tracking", thread.getEntityID() + "Chatroom query latest messages successfully");
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        // When the error is null, the log line carries no code or detail suffix.
                        Logger.log("Chat-Tracking", thread.getEntityID() + "Chatroom query latest messages failed" + (firebaseError == null ? "" : "code: " + firebaseError.getCode() + ", messages: " + firebaseError.getMessage() + ", detail: " + firebaseError.getDetails()));
                        query.c(this);
                        TkRxException tkRxException = new TkRxException(firebaseError.getMessage(), firebaseError.getCode(), null);
                        // The error ends the stream before any snapshot is emitted, so the
                        // conversion stage never runs and the subscriber receives a TkRxException
                        // carrying the Firebase message and code.
                        emitter.onError(tkRxException);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER)
                .flatMap(new Func1<DataSnapshot, Observable<List<BMessage>>>() {
                    @Override
                    public final Observable<List<BMessage>> call(final DataSnapshot snapshot) {
                        // Conversion and storage run on the io scheduler rather than on the thread
                        // that delivered the Firebase callback.
                        return Observable.create(new Action1<Emitter<List<BMessage>>>() {
                            @Override
                            public final void call(Emitter<List<BMessage>> emitter) {
                                List<BMessage> messageList = new ArrayList<>();
                                // A null snapshot yields an empty list.
                                if (snapshot != null) {
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        // Children with an empty key are skipped.
                                        if (StringUtils.isEmpty(child.getKey()))
                                            continue;
                                        FirebaseMessage firebaseMessage = FirebaseMessage.fromSnapshot(child, child.getKey());
                                        BMessage message = firebaseMessage.toBMessage();
                                        message.setDelivered(0);
                                        // Messages without a sender are neither stored nor
                                        // returned.
                                        if (message.getSender() != null) {
                                            message.setIsRead(true);
                                            /* force threadId */
                                            message.setThread(thread);
                                            DaoCore.c(firebaseMessage.toBMessage());
                                            // Status 1 messages are still passed to storage but
                                            // left out of the returned list, matching the local
                                            // query, which also excludes status 1.
                                            if (message.getStatus().intValue() != 1) {
                                                messageList.add(message);
                                            }
                                        }
                                    }
                                }
                                // One list, possibly empty, is emitted per snapshot, then the
                                // inner stream completes.
                                emitter.onNext(messageList);
                                emitter.onCompleted();
                            }
                        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
                    }
                });
    }


}
