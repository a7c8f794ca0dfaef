/*
 * Bridges SearchListFragmentBase's onDismiss to onEmptyTipDismissed, so implementers write only
 * the latter.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Told when the user dismissed the empty-room tip (a ChatEmptyTipLayout's dismiss icon).
 */
public interface DismissListener extends SearchListFragmentBase {
    void onEmptyTipDismissed();

    @Override
    default void onDismiss() {
        onEmptyTipDismissed();
    }
}
