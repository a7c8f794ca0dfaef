/*
 * Holds only the TAG constant. The private constructor keeps the class from being created, so the
 * string is its only use.
 */
package com.syledor.tapatalkpro.chat;

/**
 * The earlier name of the add-people screen (ChatAddPeopleFragment), kept for its tag: followers
 * loaded under this tag are filtered for inviting to a chat.
 */
public final class ChatInviteFragment {
    public static final String TAG = "ChatInviteFragment";

    private ChatInviteFragment() {
    }
}
