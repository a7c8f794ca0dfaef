/*
 * Overlays a centered percentage label on a PercentProgressBar that fills the frame. setPercent
 * keeps the two in step by passing the value to the bar and writing the same number, with a
 * percent sign, into the label.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.DisplayUtil;

public class PercentWithTextPB extends FrameLayout{
    private PercentProgressBar progressBar;
    private TextView percentText;

    public PercentWithTextPB(Context context) {
        this(context, null);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new PercentProgressBar(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        // The 5 dp stroke is converted to pixels for the screen density before it is handed to the
        // bar.
        progressBar.setStrokeWidth(DisplayUtil.dpToPx(context, 5.0F));

        percentText = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        percentText.setLayoutParams(layoutParams1);
        percentText.setText("0%");

        // The bar is added first, so the label added second draws on top of it.
        addView(progressBar);
        addView(percentText);
    }

    public void setPercent(int percent) {
        progressBar.setPercent(percent);
        // Example: 42 gives the label "42%"; the label shows the raw value with no clamping.
        percentText.setText(percent + "%");
    }
}
