/*
 * Callback through which an email dialog reports an int result code.
 */
package com.syledor.actionmenu;

public interface EmailDialogCallback {
    void onResult(int result);
}
