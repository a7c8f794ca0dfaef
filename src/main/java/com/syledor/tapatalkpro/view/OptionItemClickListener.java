/*
 * Called with the ForumUpdateOption whose bar was clicked.
 */
package com.syledor.tapatalkpro.view;

/**
 * Told when the bar of a ForumUpdateOption is clicked.
 */
public interface OptionItemClickListener {
    void onOptionItemClick(ForumUpdateOption option);
}
