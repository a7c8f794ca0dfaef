/*
 * Built for one message and its thread, the dialog decides at show time which actions to offer. It
 * keeps parallel lists of action codes and labels and maps the tapped row back to its code.
 * Deleting writes to the room's data and updates the local message. It also removes the file of a
 * type 2 message, then notifies the optional OnMessageDeletedListener.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The actions on one chat message (long press): copy its text (text messages), delete it (the
 * sender's own message, or any message for the room's owner or admin) and report its sender (other
 * users' messages). Deleting marks the message deleted in the room and lists it under the room's
 * deleted messages, so every member's copy goes too.
 */
public class MessageActionDialog {
    /**
     * Action codes stored in the actions list; only their equality matters, not their position in
     * the menu.
     */
    private static final int COPY = 0;
    private static final int DELETE = 1;
    private static final int REPORT = 2;

    private final Activity activity;
    private final BThread thread;
    private final BMessage message;
    private OnMessageDeletedListener deleteListener;

    public MessageActionDialog(Activity activity, BThread thread, BMessage message) {
        this.activity = activity;
        this.thread = thread;
        this.message = message;
    }

    public void setOnDeleteListener(OnMessageDeletedListener listener) {
        this.deleteListener = listener;
    }

    public void show() {
        if (message == null || thread == null) {
            return;
        }
        // actions and labels grow together, so the dialog's row index which selects
        // actions.get(which). Example: another user's text message, shown to a non-admin, gives
        // [COPY, REPORT], and tapping row 1 reports.
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        if (message.getTypeSafely() == 0 && StringUtils.isNotEmpty(message.getText())) {
            actions.add(COPY);
            labels.add(activity.getString(android.R.string.copy));
        }
        boolean mine = isMine();
        // Own messages can always be deleted; other users' messages only when ChatThreadHelper
        // reports owner or admin for this thread.
        if (mine || ChatThreadHelper.isOwnerOrAdmin(thread)) {
            actions.add(DELETE);
            labels.add(activity.getString(R.string.ThreadActivity_dlgitem_delete));
        }
        // report() needs the sender to build its URL, so messages without a sender get no report
        // action.
        if (!mine && message.getSender() != null) {
            actions.add(REPORT);
            labels.add(activity.getString(R.string.chat_Report_user));
        }
        // When no action applies, no dialog is shown at all, rather than an empty list.
        if (actions.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (actions.get(which)) {
                            case COPY:
                                copyText();
                                break;
                            case DELETE:
                                delete();
                                break;
                            default:
                                report();
                                break;
                        }
                    }
                })
                .create().show();
    }

    /**
     * Compares the signed-in user's au id, as a string, with the sender's entity id; a message
     * with no sender never counts as mine.
     */
    private boolean isMine() {
        BUser sender = message.getSender();
        return sender != null && String.valueOf(UserSession.getInstance().getAuId()).equals(sender.getEntityID());
    }

    private void copyText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and then copying is skipped without notice.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", message.getText()));
        }
    }

    /**
     * The remote writes run only when the message has an entity id. The local status change, file
     * removal and listener call run in every case, even when nothing is written remotely.
     */
    private void delete() {
        String messageId = message.getEntityID();
        if (StringUtils.isNotEmpty(messageId)) {
            FirebasePaths.getMessagesRef(thread.getEntityID(), thread.getType()).a(messageId).a("deleted").a(Boolean.TRUE, null);
            FirebasePaths.getDeletedMessagesRef(thread.getEntityID(), thread.getType()).a(messageId)
                    .a(com.google.firebase.database.n.a, null);
        }
        message.setStatus(1);
        DaoCore.c(message);
        if (message.getTypeSafely() == 2) {
            AppUtil.deleteMessageFile(message);
        }
        if (deleteListener != null) {
            deleteListener.onDeleted();
        }
    }

    private void report() {
        // Reached only through the REPORT action, which is offered only when the sender is not
        // null.
        String url = ApiUrls.getReportUrl(activity, message.getSender().getEntityID(), null);
        UrlRequester.request(activity, url);
    }
}
