/*
 * Callback for the expiration dialog: item taps report their index, and the positive button calls
 * confirm.
 */
package com.syledor.actionmenu;

public interface ExpirationChoiceListener {
    void onItemSelected(int which);

    void onConfirm();
}
