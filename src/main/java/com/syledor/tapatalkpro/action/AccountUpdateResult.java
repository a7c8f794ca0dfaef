/*
 * Plain holder for one account update outcome; errorCode defaults to 0.
 */
package com.syledor.tapatalkpro.action;

public final class AccountUpdateResult {

    public String message;

    public boolean success;

    public int errorCode;
}
