/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package com.ixtaza.android.exceptions;

public class LocationDisabledException extends Exception {

    public LocationDisabledException(String errorMessage) {
        super(errorMessage);
    }

}
