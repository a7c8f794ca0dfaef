/*
 * Restores a saved draft into the composer when the user confirms a dialog. It reads the
 * activity's preferences using keys built from keyPrefix plus a suffix chosen by draftType. It
 * fills the subject and content fields and re-adds recipients stored as a semicolon-separated list
 * of names. Each branch ends with the content field focused and the cursor at the end of its text.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

final class DraftRestoreClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;
    private final int draftType;
    private final String keyPrefix;

    DraftRestoreClickListener(CreateMessageActivity activity, int draftType, String keyPrefix) {
        this.activity = activity;
        this.draftType = draftType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String signatureContent = null;
        String subject = null;
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as an empty string, not null.
        SharedPreferences draftPre = this.activity.getPreferences(0);
        switch (this.draftType) {
            case 0:
                subject = (draftPre.getString(this.keyPrefix + "|conv_createConv_draft_subject", ""));
                signatureContent = draftPre.getString(this.keyPrefix + "|conv_createConv_draft_content", "");
                String msgto = draftPre.getString(this.keyPrefix + "|conv_createConv_draft_msgto", "");
                // Stored conversation recipients are restored only when the activity has no preset
                // recipient, so a preset is never mixed with the draft list.
                if (StringUtils.isEmpty(activity.getPresetRecipient())) {
                    if (!StringUtils.isEmpty(msgto.trim())) {
                        // Each part becomes a UserBean with only its display name set, so "x;y"
                        // adds two recipients.
                        for (String toUser : msgto.split(";")) {
                            UserBean userBean = new UserBean();
                            userBean.setForumUserDisplayName(toUser);
                            activity.recipientView.addItem(userBean);
                        }
                        break;
                    }
                    break;
                }
                break;
            case 1:
                signatureContent = draftPre.getString(this.keyPrefix + "|conv_replyConv_draft_content", "");
                break;
            case 2:
                signatureContent = draftPre.getString(this.keyPrefix + "|conv_quoteConv_draft_content", "");
                break;
            case 3:
                subject = (draftPre.getString(this.keyPrefix + "|draft_pm_subject", ""));
                signatureContent = draftPre.getString(this.keyPrefix + "|draft_pm_content", "");
                // Unlike type 0, type 3 restores recipients without checking for a preset
                // recipient.
                String recipient = draftPre.getString(this.keyPrefix + "|draft_pm_recipient", "");
                if (!StringUtils.isEmpty(recipient.trim())) {
                    for (String user : recipient.split(";")) {
                        UserBean userBean = new UserBean();
                        userBean.setForumUserDisplayName(user);
                        activity.recipientView.addItem(userBean);
                    }
                    break;
                }
                break;
            case 4:
            // Types 4 to 6 share the private-message content key and restore no subject.
            case 5:
            case 6:
                signatureContent = draftPre.getString(this.keyPrefix + "|draft_pm_content", "");
                break;
            default:
                // An unknown type leaves both fields untouched and only moves the cursor to the
                // end.
                activity.contentEdit.requestFocus();
                activity.contentEdit.setSelection(activity.contentEdit.getText().toString().length());
                return;
        }
        // The subject stays null for types 1, 2 and 4 to 6, so their subject field keeps its
        // current text.
        if (subject != null) {
            activity.subjectEdit.setText(subject);
        }
        if (signatureContent != null) {
            activity.contentEdit.setText(signatureContent);
        }
        activity.contentEdit.requestFocus();
        activity.contentEdit.setSelection(activity.contentEdit.getText().toString().length());
    }
}
