/*
 * Binds a chat event row, showing its time and its HTML text, and makes the links in that text act
 * according to the message's type. Type 10 opens the other user's public profile. Type 11 opens
 * forum chat, but only when the host is a ChatRoomChatActivity. Type 12 asks for confirmation and
 * then leaves the thread, blocking the other user first for "1to1" threads. Every action reads the
 * shared activity and thread from the adapter.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

final class EventMessageViewHolder extends BaseChatViewHolder {
    final ChatAdapter adapter;
    TextView timeView;
    TextView messageView;

    EventMessageViewHolder(ChatAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        timeView = ((TextView) itemView.findViewById(R.id.time));
        messageView = ((TextView) itemView.findViewById(R.id.message));
    }

    // Asks for confirmation before leaving (and optionally blocking) the current thread.
    private void showLeaveDialog(final boolean block) {
        // The adapter's activity is the dialog's context. With block set, the message names the
        // thread through a format string; otherwise a fixed delete-and-leave text is shown.
        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.activity);
        alert.setMessage(block ? adapter.activity.getResources().getString(R.string.leave_and_block_someone, adapter.thread.getName()) : adapter.activity.getResources().getString(R.string.chat_delete_and_leave_msg))
                .setNegativeButton(adapter.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(adapter.activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (block) {
                            // The block call comes before the thread is deleted, and both calls
                            // use the same thread object.
                            ChatManager.getInstance().blockUser(adapter.thread);
                        }
                        ChatManager.getInstance().deleteThread(adapter.thread, true);
                        // Result code 1 is handed to whatever started this activity, and then the
                        // chat screen closes.
                        adapter.activity.setResult(1);
                        adapter.activity.finish();
                    }
                });
        AlertDialog dialog = alert.create();
        // The no-title feature must be requested before show(), so this call has to sit between
        // create() and show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    final void bind(int position) {
        final ChatMessageItem message = adapter.getItem(position);
        adapter.bindTimeView(timeView, position, message);
        // The text is parsed as HTML so that its anchors become link spans, which the movement
        // method below handles.
        messageView.setText(Html.fromHtml(message.getText()));
        // A new movement method is set on each bind so that the click handler captures this row's
        // message rather than one left over from a recycled view.
        messageView.setMovementMethod(new LinkClickMovementMethod() {
            @Override
            public void onLinkClick(String url) {
                String entityId;
                // The clicked url is not used, and the action depends only on the message type.
                // Any other type does nothing.
                switch (message.getMessageType()) {
                    case 10:
                        entityId = adapter.thread.getEntityID();
                        String otherUserId = ChatManager.getInstance().getOtherUserId(entityId);
                        TapatalkTracker.getInstance().logEventAsync("Viewed Tapatalk Profile");
                        Intent intent = new Intent(adapter.activity, PublicProfilesActivity.class);
                        intent.putExtra("intent_data_targetauid", otherUserId);
                        adapter.activity.startActivity(intent);
                        break;
                    case 11:
                        if (adapter.activity instanceof ChatRoomChatActivity) {
                            ChatManager.getInstance().openForumChat(adapter.activity, ((ChatRoomChatActivity) adapter.activity).updateToolbarTheme());
                        }
                        break;
                    case 12:
                        // A thread type other than "1to1" or "group" shows no dialog.
                        if ("1to1".equals(adapter.thread.getType())) {
                            showLeaveDialog(true);
                        } else if ("group".equals(adapter.thread.getType())) {
                            showLeaveDialog(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
