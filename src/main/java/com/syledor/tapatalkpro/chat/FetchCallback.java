package com.syledor.tapatalkpro.chat;

/**
 * A MembersCallback under the name the follow list uses.
 */
public abstract class FetchCallback implements MembersCallback {
}
