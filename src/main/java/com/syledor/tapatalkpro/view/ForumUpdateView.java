/*
 * A tip item made of an icon, a word and a chosen marker. The constructor reads the icon, the word
 * and the initial chosen flag from styled attributes. setChoosed later toggles the marker and
 * recolors the text. setChooseTint colors the marker's circle layer. setHighlightColor forwards to
 * setChooseTint, and setCompleted forwards to setChoosed.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class ForumUpdateView extends RelativeLayout {
    private boolean choosed;
    private Drawable iconDrawable;
    private ImageView tipChoose;
    private ImageView tipIcon;
    private TextView tipText;
    private String word;

    public ForumUpdateView(Context context) {
        this(context, null);
    }

    public ForumUpdateView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ForumUpdateView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.ForumUpdateView);
        if (obtainStyledAttributes != null) {
            this.iconDrawable = obtainStyledAttributes.getDrawable(1);
            this.word = obtainStyledAttributes.getString(2);
            // Attribute 0 is the chosen flag, 1 the icon drawable and 2 the word.
            this.choosed = obtainStyledAttributes.getBoolean(0, false);
            obtainStyledAttributes.recycle();
        }
        // Inflated without a parent, so the XML root's layout params are dropped and addView gives
        // it RelativeLayout's default params.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_update, null);
        this.tipIcon = (ImageView) inflate.findViewById(R.id.tip_icon);
        this.tipChoose = (ImageView) inflate.findViewById(R.id.tip_choose);
        this.tipText = (TextView) inflate.findViewById(R.id.tip_text);
        this.tipIcon.setImageDrawable(this.iconDrawable);
        this.tipChoose.setVisibility(this.choosed ? View.VISIBLE : View.GONE);
        // The text color is set here only when the item is chosen. An unchosen item keeps the
        // layout's color until setChoosed runs.
        if (this.choosed) {
            this.tipText.setTextColor(ActivityCompat.getColor(getContext(), R.color.title_grey_3b));
        }
        this.tipText.setText(this.word);
        addView(inflate);
    }

    public final void setChooseTint(@ColorInt int i) {
        // circle_choosed must be a layer-list, or the cast throws ClassCastException. Only the
        // layer with id circle_bg is tinted.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circle_choosed);
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.findDrawableByLayerId(R.id.circle_bg)), i);
        this.tipChoose.setImageDrawable(layerDrawable);
    }

    public final void setChoosed(boolean b) {
        this.choosed = b;
        ImageView imageView = this.tipChoose;
        // A chosen item shows the marker and uses text_gray_9c. An unchosen item hides the marker
        // with GONE and gets its text color through ThemeUtil.
        int visibility = choosed ? View.VISIBLE : View.GONE;
        imageView.setVisibility(visibility);
        TextView textView;
        int color;
        if (b) {
            textView = this.tipText;
            color = ActivityCompat.getColor(getContext(), R.color.text_gray_9c);
        } else {
            textView = this.tipText;
            color = ThemeUtil.getColorByTheme(getContext(), R.color.text_black_3b, R.color.all_white);
        }
        textView.setTextColor(color);
    }

    public final void setHighlightColor(@ColorInt int color) { setChooseTint(color); }

    public final void setCompleted(boolean completed) { setChoosed(completed); }

    public boolean getChoosed() {
        return this.choosed;
    }

    public String getWord() {
        return this.word;
    }

    /**
     * Only the field changes; tipText keeps the word set at construction.
     */
    public void setWord(String str) {
        this.word = str;
    }
}
