/*
 * Base for visibility checks that ListDialogBuilder asks each time it shows.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Decides when a ListDialogBuilder shows an entry; shown by default.
 */
public class ItemCondition {

    public boolean isVisible() {
        return true;
    }
}
