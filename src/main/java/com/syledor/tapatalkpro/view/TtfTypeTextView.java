/*
 * Emoji-capable text view whose typeface is chosen from the style found at construction, or later
 * through setTtfType, and whose shown size is the stored base size plus the FontHelper delta.
 * Every setTextSize form converts to pixels, stores that as baseTextSize and applies base plus
 * delta, so re-applying the size never compounds the delta. It also clears a text selection when a
 * new press starts and puts the caret at 0 when the selection becomes invalid.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.text.emoji.widget.EmojiTextView;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class TtfTypeTextView extends EmojiTextView {
    private Context context;
    //the original size you get in xml file, without any scaling factor applied, used as a baseline for future calculation
    private float baseTextSize = 0f;
    private FontHelper fontHelper = null;
    private boolean boldPaddingAdded = false;

    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void applyBoldFont(){
        TypefaceUtil.loadTypeface(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Adds 2 px of extra spacing and multiplies the line height by 1.1.
        setLineSpacing(2.0f, 1.1f);
        // Re-applying the unscaled base adds the delta once on top of it, so repeated font
        // switches don't grow the text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        // 3 px of bottom padding is added once only, so repeated bold calls through setTtfType
        // do not keep adding to it.
        if (!boldPaddingAdded) {
            setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom() + 3);
            boldPaddingAdded = true;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The size set by the inflated attributes, in pixels, becomes the unscaled baseline.
        baseTextSize = getTextSize();
        fontHelper = new FontHelper(context, attrs);
        // Only an exact BOLD or ITALIC style matches, so no typeface or BOLD_ITALIC falls to the
        // default font.
        int fontStyle = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        switch (fontStyle) {
            case Typeface.BOLD:
                applyBoldFont();
                break;
            case Typeface.ITALIC:
                applyItalicFont();
                break;
            default:
                applyDefaultFont();
                break;
        }
    }

    private void applyDefaultFont(){
        TypefaceUtil.loadTypeface(context);
        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2.0f, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    private void applyItalicFont(){
        TypefaceUtil.loadTypeface(context);
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        setLineSpacing(2.0f, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    public final void setRoundedBackground(float corners, @ColorInt int backgroundColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(corners);
        // White means no fill here, so setRoundedCorner gets a shape with rounded corners and no
        // color set.
        if (backgroundColor != Color.WHITE)
            gd.setColor(backgroundColor);
        setBackground(gd);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getSelectionStart() != getSelectionEnd()) {
            // When text is selected, a new press sets the text to null and back before the touch
            // is handled, which drops the old selection.
            if (event.getActionMasked() == (MotionEvent.ACTION_DOWN)) {
                CharSequence text = getText();
                setText(null);
                setText(text);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A -1 bound means there is no valid selection; the caret goes to 0 on spannable text and
        // the parent is not called with -1.
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
            return;
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    public void setFlexible(FontHelper.ViewType viewType) {
        fontHelper.setViewType(viewType);
        // Re-applying the base in px lets the new view type's delta take effect.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    public void setRoundedCorner(float corner) {
        setRoundedBackground(corner, Color.WHITE);
    }

    @Override
    public void setTextSize(float size) {
        // As in TextView, the one-argument form is taken as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Example: with a scaled density of 3, 14 sp gives a base of 42 px, and a FontHelper delta
        // of 2 makes the shown size 44 px.
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + fontHelper.getTextSizeDelta());
    }

    public void setTtfType(int ttfType) {
        // Values other than 0, 1 and 2 leave the font unchanged.
        if (ttfType == 0) {
            applyDefaultFont();
        } else if (ttfType == 1) {
            applyBoldFont();
        } else if (ttfType == 2) {
            applyItalicFont();
        }
    }
}
