/*
 * Checked exception carrying only a message, kept as its own type so callers can catch it
 * separately.
 */
package com.ixtaza.android.exceptions;

public class LocationPermissionException extends Exception {

    public LocationPermissionException(String errorMessage) {
        super(errorMessage);
    }

}
