/*
 * Provides one shared movement method whose onTouchEvent consumes only down and up on a link. Down
 * highlights the link's text and up clicks it. Every other action, and any touch away from a link,
 * returns false, so the touch stays unconsumed and reaches the containing views.
 */
package com.syledor.tapatalkpro.link;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syledor.tools.text.LinkClickMovementMethod;

/**
 * Follows a tapped link of a text, and leaves every other touch to the views around it, so a tap
 * beside the links still reaches the list row that holds the text.
 */
public final class ClickableMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and reused for every text view after that.
     */
    private static ClickableMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move, cancel and other actions are not consumed, so scrolling and the parent's handling
        // keep working.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ClickableSpan[] links = LinkClickMovementMethod.spansAt(widget, buffer, event, ClickableSpan.class);
        if (links == null) {
            return false;
        }
        // A touch off any link clears an earlier highlight and is passed on.
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // When several spans overlap at the point, only the first one is clicked or
            // highlighted.
            links[0].onClick(widget);
        } else {
            // On down the link's whole range is selected, which shows the link as pressed until
            // up.
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
