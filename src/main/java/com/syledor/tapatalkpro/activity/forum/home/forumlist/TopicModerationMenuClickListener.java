/*
 * Turns a tap in a topic's moderation menu into the matching moderator request by comparing the
 * tapped label with localized strings. Simple toggles go straight to TopicModeratorActions and
 * update the Topic at once. Delete, rename, move and merge first open their own AlertDialog.
 * Rename, move and merge then send through ModeratorActionHelper with an Answer callback that
 * changes the Topic only when the forum reports success. Forum settings and merge candidates come
 * from the shared TopicModeratorActions instance, and ban hands off to BanUserActivity.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.syledor.actionmenu.TopicMenuAdapter;
import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.action.forum.ModeratorActionHelper;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.composer.ForumAnswers;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * An entry of a topic's moderation menu (its label names the action): stick or unstick, delete
 * (with a reason and soft or hard, as the forum allows) or undelete, approve or unapprove, close
 * or open, rename, move to another subforum, merge into another topic of the list, ban the
 * author.
 */
final class TopicModerationMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Source of forumStatus, mergeCandidates and the stick, close, approve, restore and delete
     * calls.
     */
    final TopicModeratorActions actions;
    /**
     * Supplies the label for the index the dialog reports.
     */
    final TopicMenuAdapter menu;
    final Activity activity;
    final Topic topic;

    TopicModerationMenuClickListener(TopicModeratorActions actions, TopicMenuAdapter menu, Activity activity, Topic topic) {
        this.actions = actions;
        this.menu = menu;
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped index; getItemAt turns it back into the label that was shown.
        String action = menu.getItemAt(which);
        dialog.dismiss();
        // Matching is by localized text, so each label here must be the same string resource the
        // menu shows. A label that matches nothing does nothing.
        if (is(action, R.string.ForumMenuAdapter_topic_menu_stick)) {
            actions.stickTopic();
            // Stick and unstick flip the local flag immediately, without waiting for the forum's
            // answer.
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
        } else if (is(action, R.string.rename_topic)) {
            showRenameDialog();
        } else if (is(action, R.string.move)) {
            showMoveDialog();
        } else if (is(action, R.string.moderation_topic_dialog_merge)) {
            showMergeDialog();
        } else if (action.equals(activity.getString(R.string.ban) + " " + topic.getRealName())) {
            Intent intent = new Intent(activity, BanUserActivity.class);
            intent.putExtra("username", topic.getRealName());
            intent.putExtra("tapatalk_forum_id", actions.forumStatus.getId());
            intent.putExtra("isBan", true);
            // The result of BanUserActivity comes back to the activity's onActivityResult with
            // request code 500.
            activity.startActivityForResult(intent, 500);
        }
    }

    /** Asks for the new title (m_rename_topic). */
    private void showRenameDialog() {
        // Prefilled with the current title so the moderator edits it instead of retyping it.
        final EditText title = new EditText(activity);
        title.setText(topic.getTitle());
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rename_topic))
                .setView(title)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String newTitle = title.getText().toString().trim();
                        // A blank or whitespace-only title sends nothing. The dialog still closes,
                        // because this is its positive button.
                        if (newTitle.length() == 0) {
                            return;
                        }
                        new ModeratorActionHelper(activity, actions.forumStatus).renameTopic(topic.getId(), newTitle,
                                new Answer() {
                                    @Override
                                    void onDone() {
                                        // Runs only on success, so the local title changes only
                                        // when the forum has accepted the rename.
                                        topic.setTitle(newTitle);
                                    }
                                });
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create()
                .show();
    }

    /** Lets the moderator pick the subforum the topic moves to (m_move_topic). */
    private void showMoveDialog() {
        final ArrayList<Subforum> targets = new ArrayList<Subforum>();
        // Candidates are the cached subforums of this forum, minus those whose isSubOnly is true
        // and the one the topic is already in. names[i] and targets[i] stay aligned, so the tapped
        // index picks the right subforum.
        for (Subforum subforum : DaoManager.getSubforumDao().getAllByForumId(actions.forumStatus.getForumId())) {
            if (!subforum.isSubOnly() && !subforum.getSubforumId().equals(topic.getForumId())) {
                targets.add(subforum);
            }
        }
        String[] names = new String[targets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = targets.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.move))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Subforum target = targets.get(which);
                        new ModeratorActionHelper(activity, actions.forumStatus).moveTopic(topic.getId(),
                                target.getSubforumId(), new Answer() {
                                    @Override
                                    void onDone() {
                                        // The topic's forum id is updated only after a successful
                                        // move.
                                        topic.setForumId(target.getSubforumId());
                                    }
                                });
                    }
                })
                .create()
                .show();
    }

    /** Lets the moderator pick the topic of the list this one is merged into (m_merge_topic). */
    private void showMergeDialog() {
        final ArrayList<Topic> targets = new ArrayList<Topic>();
        // The topic itself is left out by id, so it cannot be merged into itself. names and
        // targets stay index-aligned, as in the move dialog.
        for (Topic other : actions.mergeCandidates) {
            if (!other.getId().equals(topic.getId())) {
                targets.add(other);
            }
        }
        String[] titles = new String[targets.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = targets.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.moderation_topic_dialog_merge))
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ModeratorActionHelper(activity, actions.forumStatus).mergeTopic(topic.getId(),
                                targets.get(which).getId(), new Answer() {
                                    @Override
                                    void onDone() {
                                        // After a successful merge, the topic that was merged away
                                        // is marked deleted locally.
                                        topic.setDeleted(true);
                                    }
                                });
                    }
                })
                .create()
                .show();
    }

    /**
     * The forum's answer to a rename, move or merge: on success the topic is updated and the
     * screen shows it again; otherwise the forum's reason is shown.
     */
    private abstract class Answer implements EngineResponseCallback {
        /**
         * Subclasses put only the local Topic change here; the toast and screen refresh are shared
         * in onResponse.
         */
        abstract void onDone();

        @Override
        public void onResponse(EngineResponse response) {
            // The response is turned into a ResponseMap once and passed to both the success test
            // and the error lookup.
            ResponseMap map = ForumAnswers.mapOf(response);
            if (ForumAnswers.succeeded(response, map)) {
                onDone();
                Toast.makeText(activity, activity.getString(R.string.thread_moderated), Toast.LENGTH_SHORT).show();
                // Hosts that implement ForumProgressHost get onResult with code 0 and the changed
                // topic; other activities only see the toast.
                if (activity instanceof ForumProgressHost) {
                    ((ForumProgressHost) activity).onResult(0, topic);
                }
            } else {
                String text = ForumAnswers.errorOf(response, map);
                // A null or empty error text falls back to the generic forum error message.
                Toast.makeText(activity, text == null || text.length() == 0
                        ? activity.getString(R.string.forum_error_msg) : text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getString(label).equals(action) returns false for a null action instead of throwing.
     */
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
        // The delete-other-post option in the shared layout is always hidden here.
        layout.findViewById(R.id.delete_other_post).setVisibility(View.GONE);
        // The soft/hard choice appears only when the forum supports advanced delete, and the
        // reason field only when the forum accepts a reason.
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
            // Mode is 2 only when advanced delete is on and the hard button is checked; otherwise
            // it is 1. For example, with advanced delete off the mode is 1 even if hard was
            // checked. The reason text is read even when its field is hidden.
            int mode = actions.forumStatus.isAdvanceDelete() && hard.isChecked() ? 2 : 1;
            actions.loadPage(reason.getText().toString(), mode);
        }
    }
}
