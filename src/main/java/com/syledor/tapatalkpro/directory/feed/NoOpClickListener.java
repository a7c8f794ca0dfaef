/*
 * Empty button handler; the AlertDialog still dismisses itself after the click.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
