/*
 * Builds the dialogs used to delete a post from a thread. There are two pairs of overloads: one is
 * wired to a ThreadPostHandler with deletion done through PostDeleter, and the other, marked
 * deprecated, is wired to a ThreadPresenter whose deletePost is called directly.
 * createFirstPostDialog shows a warning whose confirm button opens the matching
 * createDeleteDialog. Each createDeleteDialog chooses between a bare confirmation and a form,
 * based on the forum's flags and on whether the author can be banned.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;
import com.syledor.tapatalkpro.forum.thread.ThreadPresenter;
import com.tapatalk.fiatforumcom.R;

/**
 * Holds only static factories; each call returns a new dialog that is not yet shown, and the
 * caller must show it.
 */
public final class PostDeleteDialogs {

    /**
     * Returns the handler-based delete dialog; the two forum flags and postData.canBan decide
     * whether it is a title-only confirmation or the deletetopic form with only the enabled parts
     * visible.
     */
    public static AlertDialog createDeleteDialog(final ForumStatus forumStatus,
                                                 final ThreadFragment thread,
                                                 final ThreadPostHandler threadRef,
                                                 final PostData postData) {
        // The fragment must be attached to an activity, since every string, inflater and builder
        // below comes from it.
        final Activity activity = thread.getActivity();
        // For example, if reason, advanced delete and canBan are all false, the simple dialog is
        // built; turning on any one of the three selects the form instead.
        if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete()
            && !postData.canBan) {
            final String postId = postData.postId;
            // It is not cancelable, so back presses and outside taps cannot close it; only the two
            // buttons end it.
            return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_post))
                .setCancelable(false)
                .setPositiveButton(
                    activity.getString(R.string.submit),
                    new DeletePostListener(thread, forumStatus, threadRef, postId)
                )
                .setNegativeButton(
                    activity.getString(R.string.cancel),
                    new DeletePostCancelListener()
                )
                .create();
        } else {
            // The form is inflated with no parent because setView attaches it to the dialog later.
            LinearLayout reportView = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.deletetopic, null);
            final RadioGroup delete_type = (RadioGroup) reportView
                .findViewById(R.id.delete_type);
            final EditText delete_reason = (EditText) reportView
                .findViewById(R.id.delete_reason);
            final RadioButton soft_delete = (RadioButton) reportView
                .findViewById(R.id.soft_delete);
            final RadioButton hard_delete = (RadioButton) reportView
                .findViewById(R.id.hard_delete);
            // Soft delete starts selected, and that selection stays in effect when the type row is
            // hidden below.
            soft_delete.setChecked(true);
            final String postId = postData.postId;
            final CheckBox delete_other_post = (CheckBox) reportView
                .findViewById(R.id.delete_other_post);
            // The checkbox label is the localized ban word, a space, and the author's real name.
            delete_other_post.setText(activity
                .getString(R.string.ban)
                + " "
                + postData.getRealName());

            // Each section is hidden on its own. Because this branch needs at least one of the
            // three flags to be on, at least one section stays visible.
            if (!forumStatus.isAdvanceDelete()) {
                delete_type.setVisibility(View.GONE);
            }
            if (!forumStatus.isDeleteReason()) {
                delete_reason.setVisibility(View.GONE);
            }
            if (!postData.canBan) {
                delete_other_post.setVisibility(View.GONE);
            }

            // The dialog is created before the checkbox listener is attached, because
            // BanCheckListener must hold this dialog in order to dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(
                    activity.getString(R.string.delete_reason_dialog_title))
                .setView(reportView)
                .setCancelable(false)
                .setPositiveButton(
                    activity.getString(R.string.submit),
                    new DeleteWithReasonListener(thread, delete_reason, hard_delete, forumStatus, threadRef, postId, activity)
                )
                .setNegativeButton(
                    activity.getString(R.string.cancel),
                    new DeleteReasonCancelListener(activity, delete_reason)
                )
                .create();

            // Checking the ban box closes this dialog and opens the ban dialog
            delete_other_post.setOnCheckedChangeListener(new BanCheckListener(dialog, activity, postData, threadRef));
            return dialog;
        }
    }

    /**
     * Presenter-based twin of the method above, with the same layout rules. Its buttons call the
     * presenter directly, and its ban checkbox opens the inline ban form built by
     * PresenterBanCheckListener, which also receives forumStatus.
     */
    @Deprecated
    public static AlertDialog createDeleteDialog(final ForumStatus forumStatus,
                                                 final ThreadFragment thread,
                                                 final ThreadPresenter presenter,
                                                 final PostData postData) {
        final Activity activity = thread.getActivity();

        if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete()
            && !postData.canBan) {
            final String postId = postData.postId;
            return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_post))
                .setCancelable(false)
                .setPositiveButton(
                    activity.getString(R.string.submit),
                    new PresenterDeletePostListener(thread, presenter, postId)
                )
                .setNegativeButton(
                    activity.getString(R.string.cancel),
                    new PresenterDeletePostCancelListener()
                )
                .create();
        } else {
            LinearLayout reportView = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.deletetopic, null);
            final RadioGroup delete_type = (RadioGroup) reportView
                .findViewById(R.id.delete_type);
            final EditText delete_reason = (EditText) reportView
                .findViewById(R.id.delete_reason);
            final RadioButton soft_delete = (RadioButton) reportView
                .findViewById(R.id.soft_delete);
            final RadioButton hard_delete = (RadioButton) reportView
                .findViewById(R.id.hard_delete);
            // Soft delete is preselected here as well, so PresenterDeleteWithReasonListener reads
            // hard_delete unchecked unless the user changes it.
            soft_delete.setChecked(true);
            final String postId = postData.postId;
            final CheckBox delete_other_post = (CheckBox) reportView
                .findViewById(R.id.delete_other_post);
            delete_other_post.setText(activity
                .getString(R.string.ban)
                + " "
                + postData.getRealName());

            if (!forumStatus.isAdvanceDelete()) {
                delete_type.setVisibility(View.GONE);
            }
            if (!forumStatus.isDeleteReason()) {
                delete_reason.setVisibility(View.GONE);
            }
            if (!postData.canBan) {
                delete_other_post.setVisibility(View.GONE);
            }

            // Same wiring as the handler version, except that submitting sends deletePost straight
            // to the presenter with no callback object.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(
                    activity.getString(R.string.delete_reason_dialog_title))
                .setView(reportView)
                .setCancelable(false)
                .setPositiveButton(
                    activity.getString(R.string.submit),
                    new PresenterDeleteWithReasonListener(thread, delete_reason, hard_delete, presenter, postId, activity)
                )
                .setNegativeButton(
                    activity.getString(R.string.cancel),
                    new PresenterDeleteReasonCancelListener(activity, delete_reason)
                )
                .create();

            // Checking the ban box closes this dialog and opens the ban dialog
            delete_other_post.setOnCheckedChangeListener(new PresenterBanCheckListener(dialog, activity, forumStatus, postData, presenter));
            return dialog;
        }

    }

    /**
     * Returns a warning about deleting the first post, left cancelable by default; only its Okay
     * button continues, by opening the handler-based delete dialog for the same post.
     */
    public static AlertDialog createFirstPostDialog(final ForumStatus forumStatus,
                                                    final ThreadFragment thread,
                                                    final ThreadPostHandler threadRef,
                                                    final PostData postData) {
        final Activity activity = thread.getActivity();

        return new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_first_post_msg))
            .setPositiveButton(
                activity.getText(R.string.Okay).toString(),
                new FirstPostConfirmListener(forumStatus, thread, threadRef, postData)
            )
            .setNegativeButton(
                activity.getString(R.string.cancel),
                new FirstPostCancelListener()
            )
            .create();
    }

    /**
     * Same warning as above, except that confirming opens the presenter-based delete dialog.
     */
    @Deprecated
    public static AlertDialog createFirstPostDialog(final ForumStatus forumStatus,
                                                    final ThreadFragment thread,
                                                    final ThreadPresenter presenter,
                                                    final PostData postData) {
        final Activity activity = thread.getActivity();

        return new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_first_post_msg))
            .setPositiveButton(
                activity.getText(R.string.Okay).toString(),
                new PresenterFirstPostConfirmListener(forumStatus, thread, presenter, postData)
            )
            .setNegativeButton(
                activity.getString(R.string.cancel),
                new PresenterFirstPostCancelListener()
            )
            .create();
    }
}
