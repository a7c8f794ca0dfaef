/*
 * Mutable tag that pairs a list position and its item with the hosting profile list.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

public final class ItemClickTag {
    public int position;
    public Object item;
    final ProfileListHost host;

    public ItemClickTag(ProfileListHost host) {
        this.host = host;
    }
}
