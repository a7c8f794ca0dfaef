/*
 * Single callback for a tap on a group header, with no arguments.
 */
package com.syledor.tapatalkpro.directory.account;

public interface GroupHeaderListener {
    void onHeaderClick();
}
