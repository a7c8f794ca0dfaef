/*
 * Draws a drawable inside a line of text with its bottom on the line's bottom instead of the
 * baseline, lifting it by the font descent when the text holds a letter or digit.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class CenteredImageSpan extends ImageSpan {

    CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, ImageSpan.ALIGN_BASELINE);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Starts with the drawable's bottom on the line's bottom: with bottom 40 and bounds bottom
        // 20, transY is 20.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            boolean hasTextInEnd = false;
            // Scans the whole text, not only start to end, so any letter or digit anywhere lifts
            // the image; with descent 6, transY becomes 20 - (6 - 2) = 16.
            for (int i=0; i<text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    hasTextInEnd=true;
                    break;
                }
            }
            if (hasTextInEnd) {
                transY -= paint.getFontMetricsInt().descent-2;
            }
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        // Restoring undoes the translate so later drawing on this canvas is unaffected.
        canvas.restore();
    }
}
