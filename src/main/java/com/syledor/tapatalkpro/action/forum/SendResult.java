/*
 * Outcome of one send: a success flag, the server-assigned id on success, and message text.
 */
package com.syledor.tapatalkpro.action.forum;

public final class SendResult {
    public String errorMessage;

    public boolean success;

    public String resultId;
}
