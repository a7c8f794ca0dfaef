/*
 * Maps the status string to an enum constant, falling back to GUEST.
 */
package com.syledor.tapatalkpro.chat.plugin;

/**
 * The current user's standing in a forum's chat, as the forum's initiate data reports it
 * ("user_status"): a member writes as a member of the room, anyone else (a guest) first joins it.
 */
public enum ChatUserStatus {
    GUEST("guest"),
    MEMBER("member");

    private final String value;

    ChatUserStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The status with this value; an unknown or empty value is GUEST. */
    public static ChatUserStatus getValueOf(String value) {
        for (ChatUserStatus status : values()) {
            // Case-insensitive, so "Member" and "MEMBER" both give MEMBER; a null value matches
            // nothing, since equalsIgnoreCase returns false for null, and falls through to GUEST.
            if (status.value.equalsIgnoreCase(value)) {
                return status;
            }
        }
        return GUEST;
    }
}
