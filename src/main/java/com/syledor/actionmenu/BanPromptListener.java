/*
 * Listener on the ban dialog's delete-other-posts checkbox. When the box becomes checked, it
 * builds and shows the delete-all-posts confirmation for the stored user. Clearing the box shows
 * nothing.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.widget.CompoundButton;

final class BanPromptListener implements CompoundButton.OnCheckedChangeListener {
    final Activity activity;
    final String userName;

    BanPromptListener(Activity activity, String userName) {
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
