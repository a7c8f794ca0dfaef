/*
 * Dialog listener for the demo notice that carries the activity, config, forum and success intent
 * on to BrandingLauncher.verifyPurchase.
 */
package com.syledor.tapatalkpro.byo;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * OK on the demo-version notice: the check goes on with the purchase verification.
 */
final class BrandingLauncher$4 implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final RebrandingConfig config;
    final TapatalkForum forum;
    final Intent successIntent;

    BrandingLauncher$4(BaseActivity activity, RebrandingConfig config, TapatalkForum forum, Intent successIntent) {
        this.activity = activity;
        this.config = config;
        this.forum = forum;
        this.successIntent = successIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed first so the dialog doesn't stay up over what follows; the which argument is
        // ignored, so any button bound to this listener continues the same way.
        dialog.dismiss();
        BrandingLauncher.verifyPurchase(activity, config, forum, successIntent);
    }
}
