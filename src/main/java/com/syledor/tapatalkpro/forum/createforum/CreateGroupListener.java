/*
 * Callbacks through which the create-group rows report taps, color picks and membership checkbox
 * changes.
 */
package com.syledor.tapatalkpro.forum.createforum;

public interface CreateGroupListener {
    void onCoverClick();

    void onLogoClick();

    void onColorSelected(String color);
    void onMemberOnlyChanged(boolean isChecked);
    void onMemberApproveChanged(boolean isChecked);
}
