package com.syledor.tapatalkpro.chat.request;

/**
 * Whether a room request (ChatBoolRequester) succeeded.
 */
public interface BooleanCallback2 extends BooleanCallback {
}
