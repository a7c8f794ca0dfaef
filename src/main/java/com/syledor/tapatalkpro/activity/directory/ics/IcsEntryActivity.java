/*
 * Launch screen that builds a centred progress spinner in code, with no layout resource, and hands
 * its launch intent to the licence check.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.syledor.tapatalkpro.util.ThemeUtil;

/**
 * The launcher. It shows a progress spinner while the branded app's licence is checked
 * (BrandingLauncher.verifyLicense), which then opens the forum, or the link the app was launched
 * with, and closes this screen; a refused licence ends at the licence dialog.
 */
public class IcsEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the window and the spinner are
        // built with the app theme.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        ProgressBar progress = new ProgressBar(this);
        content.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        // Called last, once the spinner is on screen; the launch intent is passed along so the
        // link the app was opened with is not lost during the check.
        BrandingLauncher.verifyLicense(this, getIntent());
    }
}
