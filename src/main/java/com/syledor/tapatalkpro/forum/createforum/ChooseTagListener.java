/*
 * Notified by ChooseTagAdapter with the list position of a tapped tag.
 */
package com.syledor.tapatalkpro.forum.createforum;

public interface ChooseTagListener {
    void onChooseTagMoved(int position);
}
