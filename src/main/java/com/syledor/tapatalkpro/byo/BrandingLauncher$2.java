/*
 * Sign-in listener that settles the shared login Deferred with the sign-up's success flag.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.net.JsonResponse;

import org.jdeferred.Deferred;

/**
 * End of the silent sign-up before the branded forum opens; the forum opens whatever the result.
 */
final class BrandingLauncher$2 extends SignInListener {
    final Deferred loginDeferred;

    BrandingLauncher$2(Deferred loginDeferred) {
        this.loginDeferred = loginDeferred;
    }

    @Override
    public final void onSignResult(boolean success, JsonResponse response) {
        // The pending check stops a late or second result from resolving a Deferred that is
        // already settled, which jdeferred refuses with an exception.
        if (loginDeferred.isPending()) {
            loginDeferred.resolve(Boolean.valueOf(success));
        }
    }
}
