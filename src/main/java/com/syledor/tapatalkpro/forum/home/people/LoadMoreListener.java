/*
 * Load-more hook of the list: when the view asks for more rows it calls loadPeople, which ignores
 * the call while a load is running.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.util.tk.LoadingListener;

//加载更多监听者
final class LoadMoreListener implements LoadingListener {
    final PeopleFragment fragment;

    LoadMoreListener(PeopleFragment peopleFragment) { fragment = peopleFragment; }

    @Override
    public final void execute() {
        fragment.loadPeople();
    }
}
