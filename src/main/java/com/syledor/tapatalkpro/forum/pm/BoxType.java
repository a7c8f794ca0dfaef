package com.syledor.tapatalkpro.forum.pm;

/**
 * The two message boxes of a forum account.
 */
public enum BoxType {
    Inbox, SendBox
}
