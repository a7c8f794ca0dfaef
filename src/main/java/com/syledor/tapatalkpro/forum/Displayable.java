/*
 * Contract for an object that exposes a View and can be hidden and shown.
 */
package com.syledor.tapatalkpro.forum;

import android.view.View;

public interface Displayable {
    View getDisplayedView();

    void hide();

    void show();
}
