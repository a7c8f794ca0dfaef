/*
 * Lets a TextView's links report taps to a subclass instead of opening them. onTouchEvent looks up
 * the URLSpan under a down or up touch with spansAt, highlights it on down and passes its URL to
 * onLinkClick on up. Touches outside a link, and all other actions, go on to LinkMovementMethod.
 */
package com.syledor.tools.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped link's URL to onLinkClick instead of opening it.
 */
public abstract class LinkClickMovementMethod extends LinkMovementMethod {

    public abstract void onLinkClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Null when there is no layout yet; that case is handled like a touch on plain text.
        URLSpan[] links = spansAt(widget, buffer, event, URLSpan.class);
        if (links == null || links.length == 0) {
            Selection.removeSelection(buffer);
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_UP) {
            onLinkClick(links[0].getURL());
        } else {
            // Selecting the span's range highlights the link while the finger is down.
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }

    /**
     * The spans of the given type under the touch point of event; null when the widget has no
     * layout yet.
     */
    public static <T> T[] spansAt(TextView widget, Spannable buffer, MotionEvent event, Class<T> type) {
        // Turns view coordinates into layout coordinates. For example, a tap at x 120 with 16 px
        // of left padding and no scroll becomes 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(offset, offset, type);
    }
}
