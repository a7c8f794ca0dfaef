/*
 * Callbacks of the floating page bar. The jumps to the first or last post need no page block; the
 * other three get it.
 */
package com.syledor.tapatalkpro.forum.thread;

/**
 * The page buttons of a FloatingPageNavigationView. The int given to the page callbacks is the
 * zero-based block of ten pages the current page is in.
 */
public interface FloatingPageNavigationListener {
    void onFirstPostClick();

    void onLastPostClick();

    void onPreviousPageClick(int pageBlock);

    void onNextPageClick(int pageBlock);

    void onPageSelectClick(int pageBlock);
}
