/*
 * Touch handler that redirects touches on another view to the content editor while the editor
 * exists and is not GONE. It focuses the editor and dispatches a synthetic event with the same
 * action at the editor's x/y position. It then places the cursor at the end of the text.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.view.MotionEvent;
import android.view.View;

final class EditorTouchListener implements View.OnTouchListener {
    private final CreateMessageActivity activity;

    EditorTouchListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.contentEdit != null && this.activity.contentEdit.getVisibility() != View.GONE) {
            this.activity.contentEdit.setFocusable(true);
            this.activity.contentEdit.requestFocus();
            MotionEvent mouseEvent = MotionEvent.obtain(0, 0, motionEvent.getAction(),
                    this.activity.contentEdit.getX(), this.activity.contentEdit.getY(), 0);
            this.activity.contentEdit.dispatchTouchEvent(mouseEvent);
            this.activity.contentEdit.setSelection(this.activity.contentEdit.getEditableText().length());
            // The event from MotionEvent.obtain is recycled only after dispatch, once the editor
            // no longer needs it.
            mouseEvent.recycle();
            return true;
        }
        // Returning false leaves the event to the touched view when the editor is null or GONE.
        return false;
    }
}
