package com.syledor.tapatalkpro.ui;

/**
 * Told by TKCollapsingableLinearLayout when its collapsed state changes.
 */
public interface OnCollapsingListener {
    void onCollapsingChanged(boolean collapsed);
}
