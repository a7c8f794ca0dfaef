/*
 * Primary and secondary button actions that a profile row reports to its owner.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

public interface ProfileCallbacks {
    void onPrimaryAction();
    void onSecondaryAction();
}
