package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.syledor.actionmenu.TopicMenuAdapter;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

/**
 * An entry of a topic's moderation menu (its label names the action): stick or unstick, delete
 * (with a reason and soft or hard, as the forum allows) or undelete, approve or unapprove, close
 * or open.
 */
final class TopicModeratorActions$4 implements DialogInterface.OnClickListener {
    final TopicModeratorActions actions;
    final TopicMenuAdapter menu;
    final Activity activity;
    final Topic topic;

    TopicModeratorActions$4(TopicModeratorActions actions, TopicMenuAdapter menu, Activity activity, Topic topic) {
        this.actions = actions;
        this.menu = menu;
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String action = menu.getItemAt(which);
        dialog.dismiss();
        if (is(action, R.string.ForumMenuAdapter_topic_menu_stick)) {
            actions.stickTopic();
            topic.setSticked(true);
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_unstick)) {
            actions.unstickTopic();
            topic.setSticked(false);
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_delete)) {
            showDeleteDialog();
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_undelete)) {
            actions.restoreTopic();
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_approve)) {
            actions.approve(true);
        } else if (is(action, R.string.ThreadActivity_dlgitem_unapprove)) {
            actions.approve(false);
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_close)) {
            actions.closeTopic(true);
        } else if (is(action, R.string.ForumMenuAdapter_topic_menu_open)) {
            actions.closeTopic(false);
        }
    }

    private boolean is(String action, int label) {
        return activity.getString(label).equals(action);
    }

    /**
     * Asks for the reason and the kind of deletion, then deletes (m_delete_topic).
     */
    private void showDeleteDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
        final EditText reason = (EditText) layout.findViewById(R.id.delete_reason);
        final RadioButton hard = (RadioButton) layout.findViewById(R.id.hard_delete);
        layout.findViewById(R.id.delete_other_post).setVisibility(View.GONE);
        if (!actions.forumStatus.isAdvanceDelete()) {
            layout.findViewById(R.id.delete_type).setVisibility(View.GONE);
        }
        if (!actions.forumStatus.isDeleteReason()) {
            reason.setVisibility(View.GONE);
        }
        new AlertDialog.Builder(activity)
                .setTitle(topic.getTitle())
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                        new DeleteClickListener(reason, hard))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create()
                .show();
    }

    private final class DeleteClickListener implements DialogInterface.OnClickListener {
        private final EditText reason;
        private final RadioButton hard;

        DeleteClickListener(EditText reason, RadioButton hard) {
            this.reason = reason;
            this.hard = hard;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int mode = actions.forumStatus.isAdvanceDelete() && hard.isChecked() ? 2 : 1;
            actions.loadPage(reason.getText().toString(), mode);
        }
    }
}
