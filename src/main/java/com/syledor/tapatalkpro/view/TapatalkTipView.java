/*
 * Builds its three children in code at construction and lays them out in one vertically centred
 * row: icon, stretched text, close image. The light or dark theme is read once in init and fixes
 * the background, text colour and close image, so a later theme change does not restyle an
 * existing view. The setters reach straight into the stored children, which both constructors
 * create through init.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * A one-line tip bar above a list: an icon, the tip text and a close button. A tap on the bar
 * opens what the tip is about (the host's click listener); the close button is the host's to
 * handle.
 */
public class TapatalkTipView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private ImageView closeView;

    public TapatalkTipView(Context context) {
        super(context);
        init(context);
    }

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        boolean light = ThemeSettings.isLightTheme(context);
        int padding = DisplayUtils.dpToPx(context, 12f);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses 12 dp on the sides and half of it, 6 dp, above and below.
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(ContextCompat.getColor(context, light ? R.color.all_white : R.color.dark_bg_color));

        iconView = new ImageView(context);
        // No image is set here; the icon stays empty until setIcon is called.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(context, light ? R.color.text_black_3b : R.color.all_white));
        textView.setText(R.string.notification_tip_message);
        // Zero width with weight 1 gives the text all the space left between the icon and the
        // close image, so a long tip wraps instead of pushing the close image out.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = padding;
        textParams.rightMargin = padding;
        addView(textView, textParams);

        closeView = new ImageView(context);
        closeView.setImageResource(light ? R.drawable.tip_close : R.drawable.tip_close_dark);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        // Only the close image gets this listener; clicks on the rest of the bar go to whatever
        // listener the host sets on the view itself.
        closeView.setOnClickListener(listener);
    }
}
