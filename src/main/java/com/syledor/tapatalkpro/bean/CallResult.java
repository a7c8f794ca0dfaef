/*
 * Pairs a success flag with a message; both fields are public and can still be written after
 * construction.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Outcome of a forum call that answers only success or failure.
 */
public class CallResult {
    public boolean result;
    public String message;

    public CallResult(boolean result, String message) {
        this.result = result;
        this.message = message;
    }
}
