package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * The private message calls of a forum's message boxes: read, quote, mark read or unread, report
 * and delete one message.
 */
public class PrivateMessageAction {
    protected final Context context;
    protected final ForumStatus forumStatus;

    public PrivateMessageAction(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forumStatus = forumStatus;
    }

    /**
     * delete_message [msg_id, (box_id)]; the callback, when given, hears whether the forum deleted
     * it.
     */
    public void deleteMessage(String msgId, String boxId, ConversationCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        if (!StringUtils.isEmpty(boxId)) {
            params.add(boxId);
        }
        send(context, forumStatus, "delete_message", params, callback);
    }

    /**
     * get_message [msg_id, box_id, (true for BBCode forums)]: the message (msg_id, msg_subject,
     * msg_from, msg_from_id, msg_to[], sent_date, text_body, icon_url, attachments...).
     */
    public Observable<HashMap> getMessage(String msgId, String boxId) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        params.add(boxId == null ? "" : boxId);
        if (forumStatus.isSupportBBCode()) {
            params.add(Boolean.TRUE);
        }
        return observe(context, forumStatus, "get_message", params);
    }

    /** get_quote_pm [msg_id]: the quote to start a reply with (text_body, msg_subject). */
    public Observable<HashMap> getQuote(String msgId) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        return observe(context, forumStatus, "get_quote_pm", params);
    }

    /** mark_pm_unread [msg_id]. */
    public Observable<HashMap> markUnread(String msgId) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        return observe(context, forumStatus, "mark_pm_unread", params);
    }

    /** mark_pm_read [msg ids joined by commas]; an empty list marks the whole inbox read. */
    public Observable<HashMap> markRead(String msgIds) {
        ArrayList<Object> params = new ArrayList<Object>();
        if (!StringUtils.isEmpty(msgIds)) {
            params.add(msgIds);
        }
        return observe(context, forumStatus, "mark_pm_read", params);
    }

    /** report_pm [msg_id, reason bytes]. */
    public Observable<HashMap> report(String msgId, String reason) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        params.add(StringUtils.toBytes(reason == null ? "" : reason));
        return observe(context, forumStatus, "report_pm", params);
    }

    /**
     * Sends the call and emits the answer's struct when the forum accepted it ("result" absent
     * counts as accepted); otherwise fails with a TkRxException carrying the forum's message.
     */
    public static Observable<HashMap> observe(final Context context, final ForumStatus forumStatus, final String method,
                                       final ArrayList<Object> params) {
        return Observable.create(new Action1<Emitter<HashMap>>() {
            @Override
            public void call(final Emitter<HashMap> emitter) {
                new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                            emitter.onError(new TkRxException(response));
                            return;
                        }
                        HashMap map = (HashMap) response.getResponse();
                        ResponseMap reader = new ResponseMap(map);
                        if (!reader.getBoolean("result", Boolean.TRUE)) {
                            emitter.onError(new TkRxException(reader.getString("result_text", "")));
                            return;
                        }
                        emitter.onNext(map);
                        emitter.onCompleted();
                    }
                }, forumStatus, context).call(method, params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** Sends the call and reports the outcome to the callback, if any. */
    public static void send(Context context, ForumStatus forumStatus, String method, ArrayList<Object> params,
                     final ConversationCallback callback) {
        new TapatalkEngine(new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                if (callback == null) {
                    return;
                }
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    callback.onResult(false, response.getErrorMessage());
                    return;
                }
                ResponseMap reader = new ResponseMap((HashMap) response.getResponse());
                callback.onResult(reader.getBoolean("result", Boolean.TRUE), reader.getString("result_text", ""));
            }
        }, forumStatus, context).call(method, params);
    }
}
