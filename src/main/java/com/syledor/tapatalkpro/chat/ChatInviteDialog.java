/*
 * Shows one of three alert dialogs before a forum user is invited to chat. If the forum session is
 * not logged in, it shows a login prompt. If forumStatus.isCanSendPm() is false, it shows a
 * no-permission notice. Otherwise it shows an invite prompt whose two buttons report to an
 * InviteListener. The text is built from the user's forum username, and the invite prompt uses a
 * title view inflated once in the constructor.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.fiatforumcom.R;

public final class ChatInviteDialog {

    private UserBean user;
    private ForumStatus forumStatus;
    private Context context;
    private LayoutInflater inflater;
    private View dialogView;
    /**
     * Replaced on every showInviteDialog call. The buttons read it at click time, so the listener
     * from the latest call is the one notified.
     */
    InviteListener listener;

    public ChatInviteDialog(Context context, ForumStatus forumStatus, UserBean userBean) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.user = userBean;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated once with no parent; showInviteDialog passes this same view to the builder as
        // the custom title.
        dialogView = inflater.inflate(R.layout.chat_search_user_invite_dialog, null);
    }

    public final void showLoginRequired() {
        String name = user.getForumUsername();
        String message = String.format(context.getResources().getString(R.string.chat_invite_pls_login), name);
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create().show();
    }

    public final void showInviteDialog(InviteListener invituteListener) {
        // The listener is stored before the checks, so it is replaced even when a login or
        // permission dialog is shown instead.
        listener = invituteListener;
        if (!forumStatus.isLogin()) {
            showLoginRequired();
            return;
        }

        if (!forumStatus.isCanSendPm()) {
            showNoPermissionDialog();
            return;
        }

        String name = user.getForumUsername();
        String message;
        // Two localized strings, each formatted with the username, are joined with no separator
        // added here.
        message = context.getResources().getString(R.string.not_yet_tappa, name);
        message += context.getResources().getString(R.string.chat_search_user_invite_dialog_description, name);
        new AlertDialog.Builder(context)
                .setCustomTitle(dialogView)
                .setMessage(message)
                .setPositiveButton(R.string.conversation_invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onInvite();
                        }
                    }
                })
                .setNegativeButton(R.string.compose_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel(dialog);
                        }
                    }
                })
                .create()
                .show();
    }

    public final void showNoPermissionDialog() {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.chat_search_invite_no_permission_message))
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }
}
