package com.syledor.tapatalkpro.action.search;

/**
 * The answer to a username check: taken is true when the server refused the name, with its detail
 * text (false and "" when the server could not be asked).
 */
public interface UsernameCheckCallback {
    void onResult(boolean taken, String detail);
}
