package com.syledor.actionmenu;

import android.app.Activity;
import android.widget.CompoundButton;

/**
 * Checkbox listener that builds and shows the delete-all-posts confirmation for the stored user in
 * the stored activity when the box becomes checked. Unchecking triggers nothing.
 */
final class BanToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Activity activity;
    final String userName;

    BanToggleListener(Activity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ModerationDialogs.createDeleteAllPostsDialog(activity, userName).show();
        }
    }
}
