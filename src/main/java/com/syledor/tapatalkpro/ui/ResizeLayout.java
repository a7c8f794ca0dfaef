/*
 * Tracks soft keyboard visibility from the bottom edge this layout gets on each layout pass. The
 * largest bottom seen so far is taken as the keyboard-closed height, and the keyboard counts as
 * open while the layout sits below it.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private final static String TAG = "ResizeLayout";
    private boolean initialized = false;
    private int maxHeight;
    private boolean keyboardOpen = false;
    private KbdStateListener kbdStateListener;

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first pass seeds maxHeight; later passes can only raise it, so a taller layout moves
        // the baseline up but it never moves down.
        if (!initialized) {
            initialized = true;
            maxHeight = bottom;
        } else {
            maxHeight = maxHeight < bottom ? bottom : maxHeight;
        }

        // The layout shrinking below its largest seen height means the soft keyboard is shown
        if (initialized) {
            // E.g. bottoms 1800, 1100, 1800 keep maxHeight at 1800, set the flag on the second
            // pass and clear it on the third.
            if (maxHeight > bottom) {
                if (!keyboardOpen) {
                    keyboardOpen = true;
                }
            }
            if (keyboardOpen) {
                // Clearing needs the bottom back at exactly the maximum; a partial grow, such as
                // 1100 to 1500, leaves the flag set.
                if (maxHeight == bottom) {
                    if (keyboardOpen) {
                        keyboardOpen = false;
                    }
                }
            }
        }
    }

    public void setOnkbdStateListener(KbdStateListener listener) {
        kbdStateListener = listener;
    }
}
