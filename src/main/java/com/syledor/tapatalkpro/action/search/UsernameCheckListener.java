package com.syledor.tapatalkpro.action.search;

/**
 * A UsernameCheckCallback under the name the sign-up screen uses: taken is true when the name is
 * already in use (or the check failed), with the server's detail as message.
 */
public abstract class UsernameCheckListener implements UsernameCheckCallback {

    public abstract void onUsernameChecked(Boolean taken, String message);

    @Override
    public void onResult(boolean taken, String message) {
        onUsernameChecked(taken, message);
    }
}
