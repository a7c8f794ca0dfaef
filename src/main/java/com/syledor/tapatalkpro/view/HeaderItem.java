package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * One full-width header row of a HeaderGridView: its view, the data returned for its position and
 * whether it can be selected.
 */
public final class HeaderItem {
    public View view;
    public Object data;
    public boolean isSelectable;
}
