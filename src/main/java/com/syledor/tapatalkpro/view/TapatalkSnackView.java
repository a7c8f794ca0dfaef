/*
 * Inflates a tip-and-action bar and fills it from two styled attributes or from the setters. Each
 * setter stores its value and reruns updateViews, so the views match the latest tip, action text
 * and listener in whatever order they are set.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

public class TapatalkSnackView extends FrameLayout {

    private String tipString;
    private String actionString;
    private TextView tipTextView;
    private TextView actionTextView;
    private OnClickListener actionListener;

    public TapatalkSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TapatalkSnackView);
        // In the styleable array, index 1 holds the tip text and index 0 the action text.
        tipString = a.getString(1);
        actionString = a.getString(0);
        a.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout, this, true);
        tipTextView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionTextView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);

        updateViews();
    }

    private void updateViews() {
        // An empty tip leaves whatever text the inflated layout already has.
        if (!StringUtils.isEmpty(tipString)) {
            tipTextView.setText(tipString);
        }
        if (!StringUtils.isEmpty(actionString)) {
            actionTextView.setVisibility(VISIBLE);
            actionTextView.setText(actionString);
            // Without a caller's listener, the action falls back to finishing the host activity.
            // Example: setActionString("Retry") alone makes a tap close the activity when the
            // context is an Activity, and do nothing otherwise.
            if (actionListener == null) {
                actionTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            } else {
                actionTextView.setOnClickListener(actionListener);
            }
        } else {
            // An empty action string hides the action view entirely.
            actionTextView.setVisibility(GONE);
        }
    }

    public void setActionListener(OnClickListener actionListener) {
        this.actionListener = actionListener;
        updateViews();
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
        updateViews();
    }

    public void setTipString(String tipString) {
        this.tipString = tipString;
        updateViews();
    }
}
