/*
 * Draws a flat filled divider whose color follows the app's light or dark theme, checked again at
 * each draw. The style attribute picks one of two color pairs and the default thickness: style 2
 * gives a thicker gray band, and any other value gives a one-pixel line. Width always comes from
 * the parent's spec, while height comes from the parent only when its mode is EXACTLY.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

public class TkDividerView extends View {

    private int nightColor;
    private int dayColor;
    private Paint paint;
    private Context context;
    private int dividerStyle ;

    public TkDividerView(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public TkDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public TkDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = this.context;
        if (attrs != null) {
            TypedArray styledAttr = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.TkDividerView);
            // Index 0 of the styleable array is the style, and it defaults to 1 when the attribute
            // is absent; with no attrs the field stays 0, which also takes the non-2 branch.
            dividerStyle = styledAttr.getInt(0,1);
            styledAttr.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(dividerStyle == 2){
            nightColor = ActivityCompat.getColor(this.context, R.color.background_gray_l);
            dayColor = ActivityCompat.getColor(this.context, R.color.background_gray_d);
        }else {
            nightColor = ActivityCompat.getColor(this.context, R.color.grey_dcdc);
            dayColor = ActivityCompat.getColor(this.context, R.color.background_black_3e);
        }
    }

    public final void setColors(@ColorRes int night, @ColorRes int day) {
        nightColor = ActivityCompat.getColor(context, R.color.background_gray_l);
        dayColor = ActivityCompat.getColor(context, R.color.white_12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A light theme draws the color stored in nightColor, and any other theme draws dayColor.
        paint.setColor(ThemeSettings.isLightTheme(context) ? nightColor : dayColor);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, this holds the height mode, not a size.
        int parentHeight = MeasureSpec.getMode(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = heightMeasureSpec;
        if (parentHeight != MeasureSpec.EXACTLY) {
            // When the parent does not fix the height, it is 1 px, or 12 dp converted by
            // DisplayUtils.dpToPx for style 2.
            height = 1;
            if(dividerStyle == 2){
                height =  DisplayUtils.dpToPx(context,12);
            }
        }
        setMeasuredDimension(parentWidth, height);
    }
}
