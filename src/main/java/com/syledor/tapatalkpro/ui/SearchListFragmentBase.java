package com.syledor.tapatalkpro.ui;

/**
 * Told when the dismiss icon of a ChatEmptyTipLayout is clicked.
 */
public interface SearchListFragmentBase {
    void onDismiss();
}
