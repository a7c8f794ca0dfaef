/*
 * Sync callback that resolves the shared login Deferred with TRUE once the forum account sync
 * ends, however it ended.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.tapatalkpro.action.directory.SyncCallback;

import org.jdeferred.Deferred;

/**
 * End of the sync of the signed-in user's forum account before the branded forum opens.
 */
final class BrandingLauncher$9 implements SyncCallback {
    final Deferred loginDeferred;

    BrandingLauncher$9(Deferred loginDeferred) {
        this.loginDeferred = loginDeferred;
    }

    @Override
    public final void onFinished() {
        // Only a pending Deferred is resolved, since another path may have settled it first.
        if (loginDeferred.isPending()) {
            loginDeferred.resolve(Boolean.TRUE);
        }
    }
}
