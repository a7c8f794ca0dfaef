/*
 * Unchecked exception for a rejected configuration; it carries only a message.
 */
package com.ixtaza.android.exceptions;

public class InvalidConfigurationException extends IllegalArgumentException {
    public InvalidConfigurationException(String errorMessage) {
        super(errorMessage);
    }
}
