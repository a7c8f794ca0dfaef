/*
 * Empty click handler; the button press alone closes the presenter-based first-post warning.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class PresenterFirstPostCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
