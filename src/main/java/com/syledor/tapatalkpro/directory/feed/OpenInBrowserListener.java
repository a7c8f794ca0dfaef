/*
 * Dialog button that clears extraFlag, opens the stored url with BrowserUtils and closes the
 * dialog. After this, status dialogs can show again.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.BrowserUtils;

final class OpenInBrowserListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String url;

    OpenInBrowserListener(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.extraFlag = false;
        BrowserUtils.openUrl(activity, url);
        dialog.dismiss();
    }
}
