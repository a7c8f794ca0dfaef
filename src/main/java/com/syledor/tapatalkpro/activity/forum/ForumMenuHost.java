/*
 * Lets a tab ask its host activity whether a menu rebuild is meant for it.
 */
package com.syledor.tapatalkpro.activity.forum;

/**
 * An activity whose tabs share its options menu; shouldUpdateMenu tells a tab whether the menu is
 * being rebuilt for the tab now showing.
 */
public interface ForumMenuHost {
    boolean shouldUpdateMenu();
}
