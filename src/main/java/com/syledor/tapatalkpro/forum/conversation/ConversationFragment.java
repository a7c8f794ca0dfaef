/*
 * Opens the conversation list as a page of its own: newInstance builds PmListFragment arguments
 * with the flag true and the given forum status.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PmListFragment;

/**
 * The conversations of a forum, as a page of its own (the forum menu's conversation page).
 */
public class ConversationFragment extends PmListFragment {

    public static ConversationFragment newInstance(ForumStatus forumStatus) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(PmListFragment.arguments(true, forumStatus));
        return fragment;
    }
}
