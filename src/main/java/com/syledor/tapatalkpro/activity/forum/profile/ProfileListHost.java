package com.syledor.tapatalkpro.activity.forum.profile;

/**
 * The screen that shows a profile list: rows tagged with ItemClickTag come back to it when
 * tapped.
 */
public interface ProfileListHost {
}
