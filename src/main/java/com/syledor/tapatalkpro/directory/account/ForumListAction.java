/*
 * Subscriber for saveSortOrder: takes the renumbered list emitted by SortOrderObservable and
 * passes it to saveForumOrder on the same IO thread.
 */
package com.syledor.tapatalkpro.directory.account;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.List;

import rx.functions.Action1;

final class ForumListAction implements Action1 {
    final AccountFragment outer;

    ForumListAction(AccountFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void call(Object o) {
        List<TapatalkForum> forums = (List<TapatalkForum>) o;
        outer.saveForumOrder(forums);
    }
}
