/*
 * An abstract class, so listeners extend it; SignHelperCallback is one of them and relays results
 * onward.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Receives the result of an app-account sign-in, sign-up, connect or silent registration from
 * TapatalkIdSignHelper: whether it succeeded, and the server's reply (null when none came).
 */
public abstract class SignInListener {
    public abstract void onSignResult(boolean success, JsonResponse response);
}
