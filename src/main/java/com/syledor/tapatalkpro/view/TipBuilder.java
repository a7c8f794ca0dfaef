/*
 * The setters record a key, an image and a text. show then checks the activity and a stored flag,
 * builds a vertical layout in code and shows it in an AlertDialog with an OK button. The flag
 * lives in the app preferences under the prefix plus the key, and it is written only after the
 * dialog has been shown.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * Builds a one-time feature tip: an image with a short text in a dialog. Once shown for its key,
 * the tip is not shown again.
 */
public final class TipBuilder {
    /**
     * With the key "search", the flag is stored as tip_shown_search.
     */
    private static final String PREF_PREFIX = "tip_shown_";

    private final Activity activity;
    private String key;
    private int imageRes;
    private int textRes;

    public TipBuilder(Activity activity) {
        this.activity = activity;
    }

    public TipBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * setTipKey and setId do exactly what setKey does, as setIcon and setMessage below do for
     * their setters.
     */
    public TipBuilder setTipKey(String key) {
        return setKey(key);
    }

    public TipBuilder setId(String key) {
        return setKey(key);
    }

    public TipBuilder setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public TipBuilder setIcon(int imageRes) {
        return setImage(imageRes);
    }

    public TipBuilder setText(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public TipBuilder setMessage(int textRes) {
        return setText(textRes);
    }

    /**
     * Shows the tip unless its key was shown before or the activity is going away; a tip without
     * a key is shown every time.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = PreferenceUtil.getPreferences(activity);
        if (key != null && prefs.getBoolean(PREF_PREFIX + key, false)) {
            return;
        }

        int padding = DisplayUtils.dpToPx(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // There is no bottom padding because the dialog's button row sits below the content.
        content.setPadding(padding, padding, padding, 0);
        // A resource id of 0 means unset and leaves that part out; with both at 0 the dialog holds
        // only the padded empty layout and the button.
        if (imageRes != 0) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setImageResource(imageRes);
            content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textRes != 0) {
            TextView text = new TextView(activity);
            text.setText(textRes);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, padding, 0, 0);
            content.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // If showing fails, the method returns before the flag is saved, so the tip is offered
        // again next time.
        try {
            new AlertDialog.Builder(activity).setView(content).setPositiveButton(R.string.ok, null).show();
        } catch (Exception e) {
            // the window may be gone
            return;
        }
        if (key != null) {
            // apply writes to disk in the background but updates the in-memory value at once, so
            // an immediate second show already sees it.
            prefs.edit().putBoolean(PREF_PREFIX + key, true).apply();
        }
    }
}
