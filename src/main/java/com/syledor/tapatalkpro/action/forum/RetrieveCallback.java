/*
 * Reports whether a user lookup got a valid answer and whether a user was found.
 */
package com.syledor.tapatalkpro.action.forum;

public interface RetrieveCallback {
    void onRetrieved(boolean success, boolean retrieved);
}
