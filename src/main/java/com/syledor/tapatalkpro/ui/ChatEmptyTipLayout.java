/*
 * Shows a tip for an empty chat, with a dismiss icon. The layout is inflated into this view, and
 * the icon is chosen between two resources according to the theme. A tap on the icon calls
 * onDismiss on the registered SearchListFragmentBase, if one is set.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class ChatEmptyTipLayout extends LinearLayout {
    private LinearLayout container;
    private ImageView dismissIcon;
    SearchListFragmentBase dismissListener;

    public ChatEmptyTipLayout(Context context) {
        this(context, null);
    }

    public ChatEmptyTipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_empty_chattip, this);
        container = (LinearLayout) findViewById(R.id.container);
        dismissIcon = (ImageView) findViewById(R.id.dismiss_icon);
        // The theme lookup uses the application context from the TapatalkApp singleton, not this
        // view's context.
        Context appContext = TapatalkApp.getInstance().getApplicationContext();
        int iconId = ThemeUtil.getResIdByTheme(appContext, R.drawable.compose_delete, R.drawable.compose_delete_dark);
        dismissIcon.setImageResource(iconId);
        dismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnDismissClickListener has supplied a listener.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns dismissal
     * off.
     */
    public void setOnDismissClickListener(SearchListFragmentBase searchListFragmentBase) {
        dismissListener = searchListFragmentBase;
    }
}
