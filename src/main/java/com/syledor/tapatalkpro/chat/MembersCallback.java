/*
 * Callback interface with one no-argument notification and no result data.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Told when room members were loaded by id (ChatManager.fetchRoomMembers) and stored locally.
 */
public interface MembersCallback {
    void onFetched();
}
