/*
 * Plain holder for the outcome of a password reset request.
 */
package com.syledor.tapatalkpro.action.account;

public final class PasswordResult {
    public boolean success;
    public String errorMessage;
    public boolean verified;
}
