/*
 * Adds a helper-text line under a TextInputLayout's field and keeps it exclusive with the error
 * display, so turning one on turns the other off. The helper text and its color are read from
 * styled attributes at inflation and applied once the EditText child is added, because the helper
 * view copies that EditText's padding. setHelperText creates the helper TextView on demand through
 * setHelperTextEnabled, and turning errors off shows any stored helper text again.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

public class TkTextInputLayout extends TextInputLayout {
    static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private TextView helperTextView;
    /**
     * Local copies of the two on/off states; each setter returns early when the state already
     * matches, which also stops the two setters from recursing into each other.
     */
    private boolean helperTextOn = false;
    private boolean errorEnabled = false;
    private int helperTextAppearance = R.style.HelperTextAppearance;
    private ColorStateList helperTextColor;
    private CharSequence helperText;

    public TkTextInputLayout(Context context) {
        super(context);
    }

    public TkTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.CustomTextInputLayout, 0, 0);

        try {
            // Index 1 holds the helper color and index 0 the helper text; either is null when
            // unset.
            helperTextColor = a.getColorStateList(1);
            helperText = a.getText(0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Helper text is applied only once an EditText exists, because enabling it reads that
        // EditText's padding.
        if (child instanceof EditText && !TextUtils.isEmpty(helperText)) {
            setHelperText(helperText);
        }
    }

    public int getHelperTextAppearance() {
        return helperTextAppearance;
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        if (errorEnabled == enabled) {
            return;
        }
        errorEnabled = enabled;
        // The helper view is removed before the parent enables errors, and after errors are turned
        // off the stored helper text is shown again.
        if (enabled && helperTextOn) {
            setHelperTextEnabled(false);
        }
        super.setErrorEnabled(enabled);
        if (!enabled && !TextUtils.isEmpty(helperText)) {
            setHelperText(helperText);
        }
    }

    public void setHelperText(CharSequence helperText) {
        this.helperText = helperText;
        // Empty text never creates the helper view; non-empty text enables it first, so
        // helperTextView is not null below.
        if (!helperTextOn) {
            if (TextUtils.isEmpty(this.helperText)) {
                return;
            }
            setHelperTextEnabled(true);
        }
        if (!TextUtils.isEmpty(this.helperText)) {
            helperTextView.setText(this.helperText);
            helperTextView.setVisibility(VISIBLE);
        } else {
            // Clearing empties the text but leaves the view attached and visible.
            if (helperTextView.getVisibility() == VISIBLE) {
                helperTextView.setText(null);
            }
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * Appearance and color are applied only when the helper view is created, so changes affect
     * only a view enabled after the call.
     */
    public void setHelperTextAppearance(int helperTextAppearance) {
        this.helperTextAppearance = helperTextAppearance;
    }

    public void setHelperTextColor(ColorStateList textColor) {
        this.helperTextColor = textColor;
    }

    public void setHelperTextEnabled(boolean enabled) {
        if (helperTextOn == enabled) {
            return;
        }
        if (enabled && errorEnabled) {
            setErrorEnabled(false);
        }
        if (helperTextOn != enabled) {
            if (enabled) {
                // A fresh helper view is built on each enable and starts invisible until
                // setHelperText shows it; the 13 sp size set after the appearance overrides any
                // size in that style.
                helperTextView = new TextView(getContext());
                helperTextView.setTextAppearance(getContext(), helperTextAppearance);
                helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (helperTextColor != null) {
                    helperTextView.setTextColor(helperTextColor);
                }
                helperTextView.setVisibility(INVISIBLE);
                addView(helperTextView);
                if (helperTextView != null) {
                    // Start, end and bottom padding copy the EditText so the helper text lines up
                    // with the field, and the top gets 5 dp.
                    ViewCompat.setPaddingRelative(helperTextView,
                            ViewCompat.getPaddingStart(getEditText()),
                            DisplayUtils.dpToPx(getContext(), 5),
                            ViewCompat.getPaddingEnd(getEditText()),
                            getEditText().getPaddingBottom());
                }

            } else {
                // Disabling drops the view entirely, so the next enable rebuilds it with the
                // current appearance and color.
                removeView(helperTextView);
                helperTextView = null;
            }
            helperTextOn = enabled;
        }
    }
}
