/*
 * Shows a subforum's name as a small rounded tag by inflating a layout that holds one text view
 * and styling that view. There are two styles: a filled background whose colour depends on the
 * theme, or a white outline with white text. Both public constructors apply the filled style, so
 * applyStrokeStyle only takes effect when called afterwards, and applyDefaultStyle switches back.
 * setSubforum keeps the subforum for getSubforum and copies its name into the text view.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.ThemeColorUtil;
import com.tapatalk.fiatforumcom.R;

public class SubforumTagView extends FrameLayout {

    private Subforum subforum;

    private TextView textView;

    public SubforumTagView(@NonNull Context context) {
        this(context, null);
    }

    private SubforumTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, null, 0);
    }

    public SubforumTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_subforum_tag_view, this);
        // The text view is looked up once here and then used by both style methods and by
        // setSubforum, so the inflated layout must contain a TextView with this id.
        textView = (TextView) findViewById(R.id.text);
        applyDefaultStyle();
    }

    public final void applyDefaultStyle() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The fill colour is picked by theme from the two colour resources, and the 2 dp corner
        // radius is converted to pixels for the screen density.
        gradientDrawable.setColor(ThemeColorUtil.getColorByTheme(getContext(), R.color.gray_eeeeee, R.color.forum_card_view_tag_bg_color_dark));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2.0F));
        textView.setBackground(gradientDrawable);
        textView.setTextColor(ThemeColorUtil.getColorByTheme(getContext(),R.color.text_all_black, R.color.all_white));
    }

    public final void applyStrokeStyle () {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2.0F));
        // No fill colour is set here, so only the 1 dp white border and the white text are
        // visible.
        gradientDrawable.setStroke(DisplayUtils.dpToPx(getContext(), 1.0F), ActivityCompat.getColor(getContext(), R.color.all_white));
        textView.setBackground(gradientDrawable);
        textView.setTextColor(ActivityCompat.getColor(getContext(), R.color.all_white));
    }

    public Subforum getSubforum() {
        return this.subforum;
    }

    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
        // The subforum must not be null, because its name is read straight away.
        textView.setText(subforum.getName());
    }
    
}
