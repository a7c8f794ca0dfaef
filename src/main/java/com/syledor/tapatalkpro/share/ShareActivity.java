/*
 * Entry screen for content shared into the app. onCreate first copies the incoming intent into the
 * ShareData singleton, replacing anything left there, and finishes with an error toast when
 * nothing usable arrived. Otherwise it sets up the toolbar and adds ShareFragment. On recreation
 * the intent is not read again and the fragment is not added again.
 */
package com.syledor.tapatalkpro.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Takes text or images shared from another app (ACTION_SEND text or image, ACTION_SEND_MULTIPLE
 * images), keeps them in ShareData for the screen that posts them, and lets the user pick where
 * (ShareFragment). Nothing usable shared closes the screen.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the chosen theme is in place before any view is
        // created.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Only a first creation reads the intent; a restored screen keeps whatever ShareData
        // already holds.
        if (savedInstanceState == null && !keepSharedContent(getIntent())) {
            StringUtils.showToast(this, R.string.unknown_error);
            finish();
            return;
        }
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.share);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            // Added only on first creation, since after recreation the fragment manager brings
            // back the existing one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, ShareFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Puts the shared content into ShareData in place of any earlier one; true when there was
     * something to post.
     */
    static boolean keepSharedContent(Intent intent) {
        ShareData data = ShareData.getInstance();
        // Cleared before any check, so an unusable intent also leaves no earlier share behind.
        data.clear();
        if (intent == null || intent.getType() == null) {
            return false;
        }
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // The subject is kept only alongside non-empty text, and empty text keeps nothing.
            if (type.startsWith("text/")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!StringUtils.isEmpty(text)) {
                    data.setText(text);
                    data.setSubject(intent.getStringExtra(Intent.EXTRA_SUBJECT));
                }
            } else if (type.startsWith("image/")) {
                // For a single image only the stream URI is kept, with no text. ACTION_SEND with
                // any other MIME type keeps nothing.
                Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (image != null) {
                    data.setImageUri(image);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && type.startsWith("image/")) {
            ArrayList<Uri> images = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (images != null && !images.isEmpty()) {
                data.setImageUris(images);
            }
        }
        // The result is ShareData's own check, so an intent with a matching action and type but an
        // empty extra still yields false.
        return data.hasContent();
    }
}
