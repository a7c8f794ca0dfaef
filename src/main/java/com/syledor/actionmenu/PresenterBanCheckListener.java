/*
 * When the ban checkbox in the presenter-based delete dialog becomes checked, this listener
 * replaces that dialog with a ban form built here. The form has a reason field and a checkbox
 * labelled with the delete-when-ban text and the author's name. Its Ban button passes the field,
 * the checkbox, the presenter and the name to BanWithReasonListener, and the checkbox is also
 * stored in the static ModerationDialogs.banCheckBox.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadPresenter;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

final class PresenterBanCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AlertDialog dialog;
    final Activity activity;
    final ForumStatus forumStatus;
    final PostData postData;
    final ThreadPresenter presenter;

    PresenterBanCheckListener(final AlertDialog dialog, final Activity activity, final ForumStatus forumStatus, final PostData postData, final ThreadPresenter presenter) {
        this.dialog = dialog;
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.presenter = presenter;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Only a change to checked reacts. The delete dialog is dismissed before the ban form is
        // shown, so the two never stack.
        if (b) {
            this.dialog.dismiss();
            final Activity activity = this.activity;
            final String realName = postData.getRealName();
            final ThreadPresenter presenter = this.presenter;
            // ban_reason is inflated with no parent; setView on the builder attaches it.
            final RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
            final CheckBox banCheckBox = (CheckBox) inflate.findViewById(R.id.delete_other_post);

            ThemeUtil.setCheckBoxStyle(activity, banCheckBox);
            // This static field is overwritten with the new checkbox each time a ban form opens,
            // so it always refers to the latest one.
            ModerationDialogs.banCheckBox = banCheckBox;

            // For example, the label reads the localized delete-when-ban text, a space, and the
            // author's real name.
            banCheckBox.setText(activity.getString(R.string.delete_when_ban) + " " + realName);
            banCheckBox.setOnCheckedChangeListener(new BanToggleListener(activity, realName));
            final EditText editText = (EditText) inflate.findViewById(R.id.ban_reason);
            // The form is created and shown in one chain, so this listener keeps no reference to
            // it; the title is the ban word followed by the author's name.
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + realName).setView(inflate).setPositiveButton(activity.getString(R.string.ban), new BanWithReasonListener(editText, banCheckBox, presenter, realName)).setNegativeButton(activity.getString(R.string.cancel), new BanCancelListener()).create().show();
        }
    }
}
