/*
 * Decides whether a text view's size follows the user's font scale setting and turns that into a
 * pixel offset. The constructor reads the view kind from styled attributes, and setViewType can
 * replace it later. getFontOffset, also exposed as getTextSizeDelta, converts a fixed 2sp step
 * into pixels, with the sign read from ThemeSettings.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.settings.ThemeSettings;

public final class FontHelper {
    private boolean fontEnabled = false;
    private Context context;
    private ViewType viewType;
    private int fontSizeDp = 0;
    private String fontScaleSign = "0";

    public FontHelper(Context context, AttributeSet attributeSet) {
        this.context = context;
        TypedArray typedArray = this.context.obtainStyledAttributes(attributeSet, StyleableAttrs.TextView);
        this.fontEnabled = typedArray.getBoolean(0, false);
        // Integer 1 maps to DiscussionCard and 2 to DiscussionView. Any other value, including a
        // missing attribute, maps to CannotChangeFontView, which has no offset.
        switch(typedArray.getInteger(0, 0)) {
            case 2: {
                this.viewType = ViewType.DiscussionView;
                this.fontSizeDp = 2;
                this.fontScaleSign = ThemeSettings.getFontScaleSign(this.context);
                break;
            }
            case 1: {
                this.viewType = ViewType.DiscussionCard;
                this.fontSizeDp = 2;
                this.fontScaleSign = ThemeSettings.getFontScaleSign(this.context);
                break;
            }
            default: {
                this.viewType = ViewType.CannotChangeFontView;
                this.fontSizeDp = 0;
                this.fontScaleSign = "0";
            }
        }

        // Any exception from recycle is swallowed, so construction still completes.
        try {
            typedArray.recycle();
        } catch(Exception ignored) {

        }
    }

    public final int getFontOffset() {
        if(this.viewType == null || this.viewType == ViewType.CannotChangeFontView) {
            return 0;
        } else {
            // applyDimension uses the display's scaled density. At 3.0, 2sp becomes 6.0, so sign
            // "1" returns 6 and "-1" returns -6. At 1.3 it becomes 2.6, and the int cast truncates
            // that to 2. Any other sign returns 0.
            float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) this.fontSizeDp, this.context.getResources().getDisplayMetrics());
            if("1".equals(this.fontScaleSign)) {
                return (int) sp;
            }else if("-1".equals(this.fontScaleSign)) {
                return -(int) sp;
            }else{
                return 0;
            }
        }
    }

    public final int getTextSizeDelta() { return getFontOffset(); }

    /**
     * type must not be null, since a switch on a null enum throws NullPointerException. The sign
     * is read again from ThemeSettings on each call.
     */
    public final void setViewType(ViewType type) {
        this.viewType = type;
        switch(type) {
            case DiscussionView:
            case DiscussionCard: {
                this.fontSizeDp = 2;
                this.fontScaleSign = ThemeSettings.getFontScaleSign(this.context);
                break;
            }
            default: {
                this.fontSizeDp = 0;
                this.fontScaleSign = "0";
            }
        }
    }

    /**
     * Kind of text view: the two discussion kinds follow the font size setting, the other one keeps
     * its size.
     */
    public enum ViewType {
        DiscussionView,
        DiscussionCard,
        CannotChangeFontView
    }
}
