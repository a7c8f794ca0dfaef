package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.forum.ModeratePostAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Builds the moderation dialogs; the click and check listeners for each dialog are separate
 * classes in this package.
 */
public final class ModerationDialogs {
    
    /**
     * Set by createBanDialog to the delete-other-posts box of the latest ban dialog, so
     * UncheckBanBoxListener can clear it from another dialog.
     */
    public static CheckBox banCheckBox;

    /**
     * Build the deletion dialog based on forum capabilities.
     * If deleteReason or advanceDelete is enabled, shows extended dialog with options.
     * Otherwise creates a simple confirmation dialog.
     *
     * @param activity Current activity context
     * @param status Forum status with deletion feature flags
     * @param topic Topic whose author's name is used for the ban checkbox
     * @param threadHandler Handler for thread actions (ban, notify UI)
     * @param posts List of PostData to delete
     * @param action The ModeratePostAction implementation to call back
     * @return AlertDialog ready to show
     */
    public static Dialog createDeletePostDialog(
            final Activity activity,
            final ForumStatus status,
            final Topic topic,
            final ThreadPostHandler threadHandler,
            final ArrayList<PostData> posts,
            final ModeratePostAction action) {

        // Built in one of two branches; the advanced branch also needs this reference for the
        // checkbox listener.
        AlertDialog deleteDialog;
        // If neither advanced options, do quick simple confirm
        if (!status.isDeleteReason() && !status.isAdvanceDelete()) {
            // Simple confirm: DeletePostSimpleListener always sends an empty reason and mode 1.
            deleteDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.delete_post))
                    .setCancelable(false)
                    .setPositiveButton(
                            activity.getString(R.string.submit),
                            new DeletePostSimpleListener(action, posts, threadHandler))
                    .setNegativeButton(
                            activity.getString(R.string.cancel),
                            new DeletePostNoOpListener())
                    .create();
        } else {
            // Inflate advanced dialog layout
            LinearLayout layout = (LinearLayout)
                    LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            // The layout must contain all four ids, since every view is used below even when it is
            // hidden.
            final EditText reason         = layout.findViewById(R.id.delete_reason);
            final RadioGroup typeGroup    = layout.findViewById(R.id.delete_type);
            final RadioButton hard        = layout.findViewById(R.id.hard_delete);
            final CheckBox deleteOthers   = layout.findViewById(R.id.delete_other_post);
            // The label joins the ban string and the topic author's real name with one space.
            deleteOthers.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
            deleteOthers.setTextColor(activity.getResources().getColor(R.color.all_white));
            // Hide UI elements that are not supported by this forum's capabilities
            if (!status.isAdvanceDelete()) {
                // Without advance delete the type group is gone and the user cannot change the
                // hard button, so its checked state in the layout decides the mode.
                typeGroup.setVisibility(View.GONE);
            }
            if (!status.isDeleteReason()) {
                // A hidden reason field still gets read on confirm, so the submitted reason is
                // whatever text it holds, normally empty.
                reason.setVisibility(View.GONE);
            }
            // Hidden in every case; its check listener below only fires if it is checked some
            // other way.
            deleteOthers.setVisibility(View.GONE);
            
            // Build dialog
            deleteDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.moderate_multi_delete_post))
                    .setView(layout)
                    .setCancelable(false)
                    .setPositiveButton(
                            activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                            new DeletePostConfirmListener(hard, action, reason, posts, threadHandler))
                    .setNegativeButton(
                            activity.getString(R.string.cancel),
                            new DeletePostCancelListener())
                    .create();
            
            // When other-posts checkbox toggled, show ban prompt dialog
            deleteOthers.setOnCheckedChangeListener(
                    new DeleteOtherPostCheckListener(activity, deleteDialog, topic, threadHandler));
        }
        // Returned unshown; the caller must call show().
        return deleteDialog;
    }
    
    /** Create a dialog asking for the moderator password to log into the forum. */
    public static Dialog createLoginModDialog(
            final Activity activity,
            final ForumStatus forumStatus,
            final ModeratorActions moderatorTarget) {
        
        // The loginmod layout is expected to have the password EditText as its first child; any
        // other first view makes the cast fail.
        LinearLayout layout = (LinearLayout)
                LayoutInflater.from(activity).inflate(R.layout.loginmod, null);
        EditText passwordField = (EditText) layout.getChildAt(0);
        
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.login_mod_dialog_title))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.submit),
                        new LoginModSubmitListener(forumStatus, activity, passwordField, moderatorTarget))
                .setNegativeButton(
                        activity.getString(R.string.cancel),
                        new LoginModCancelListener(activity, passwordField))
                .create();
    }
    
    /**
     * Create a ban dialog prompting for a ban reason and optional deletion of other posts.
     */
    public static Dialog createBanDialog(
            final Activity activity,
            final String userName,
            final ThreadPostHandler threadHandler) {
        
        // Inflated with no parent, so the layout's root params are not applied until the dialog
        // sets it as its view.
        View inflated = LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
        RelativeLayout layout = (RelativeLayout) inflated;
        
        final CheckBox deleteCheck = layout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyCheckBoxStyle(activity, deleteCheck);
        // Kept in a static so the later "delete all posts" dialog can uncheck this box when
        // cancelled.
        banCheckBox = deleteCheck;
        deleteCheck.setText(activity.getString(R.string.delete_when_ban) + " " + userName);
        // Checking the box opens a second confirmation; unchecking it does nothing.
        deleteCheck.setOnCheckedChangeListener(new BanPromptListener(activity, userName));
        
        final EditText reasonInput = layout.findViewById(R.id.ban_reason);
        
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.ban) + " " + userName)
                .setView(layout)
                .setPositiveButton(
                        activity.getString(R.string.ban),
                        new BanWithThreadListener(reasonInput, deleteCheck, threadHandler, userName))
                .setNegativeButton(
                        activity.getString(R.string.cancel),
                        new BanCancelListener())
                .create();
    }
    
    /**
     * Create a secondary confirmation dialog for deleting all posts of a user.
     */
    public static Dialog createDeleteAllPostsDialog(
            Context context, String userName) {
        
        // Okay keeps the ban box checked; cancel unchecks it through the shared static.
        return new AlertDialog.Builder(context)
                .setMessage(
                        context.getString(R.string.delete_all_post_msg)
                      + " "
                      + userName)
                .setPositiveButton(
                        context.getText(R.string.Okay).toString(),
                        new DeleteAllCancelListener())
                .setNegativeButton(
                        context.getString(R.string.cancel),
                        new UncheckBanBoxListener())
                .create();
    }

    /**
     * Show a dialog letting user select an expiration time.
     */
    public static void showExpirationDialog(
            Context context,
            String subject,
            int checkedIndex,
            ExpirationChoiceListener listener) {

        // The dialog is shown right away; cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(subject)
                .setSingleChoiceItems(
                        context.getResources().getStringArray(R.array.expiration_time),
                        checkedIndex,
                        new ExpirationSelectListener(listener))
                .setPositiveButton(
                        context.getResources().getString(R.string.dlg_positive_button),
                        new ExpirationConfirmListener(listener))
                .setNegativeButton(
                        context.getResources().getString(R.string.cancel),
                        null)
                .show();
    }
}
