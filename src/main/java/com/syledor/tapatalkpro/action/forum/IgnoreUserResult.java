/*
 * Plain holder for an ignore-user request's outcome flag and message text.
 */
package com.syledor.tapatalkpro.action.forum;

public final class IgnoreUserResult {
    public boolean result;
    public String resultText;
}
