/*
 * Adds nothing to BaseMessageViewHolder; it only gives received-message rows their own abstract
 * type to extend.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * A row of a received message (text or image), with the shared time, avatar, failed-send and
 * progress views.
 */
abstract class ChatViewHolder extends BaseMessageViewHolder {

    ChatViewHolder(View itemView) {
        super(itemView);
    }
}
