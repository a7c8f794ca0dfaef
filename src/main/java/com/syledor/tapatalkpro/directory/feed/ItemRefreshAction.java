/*
 * Runs on a background thread for updateItems and reads up to 30 accounts from ForumManager. It
 * finds the adapter item that is the current loader's forumList and rewrites that card's forums in
 * place; ItemChangeSubscriber redraws it.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.directory.TapatalkForumList;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.tk.TkListDiffUtil;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Refreshes the forum list card from the stored accounts and emits its position,
 * or -1 when nothing changed.
 */
final class ItemRefreshAction implements Action1 {
	final FeedFragment fragment;
	final boolean refresh;

	ItemRefreshAction(FeedFragment feedFragment, boolean refresh) {
		fragment = feedFragment;
		this.refresh = refresh;
	}

	public final void call(Object source) {
		Emitter emitter = (Emitter) source;
		new ForumManager();
		ArrayList<TapatalkForum> sources = ForumManager.getAllAccountsWithLimit(fragment.activity, 30);
		ArrayList<Object> targets = fragment.adapter.getItems();
		int sourceIndex = targets.indexOf(fragment.forumRequest.forumList);
		// The card is rewritten when refresh is true or when isSame reports a difference. For
		// example, refresh false with matching lists emits -1, while refresh true always replaces
		// the forums.
		boolean changed = this.refresh;
		if (sourceIndex != -1 && targets.get(sourceIndex) instanceof TapatalkForumList) {
			if (!changed && TkListDiffUtil.isSame(sources, ((TapatalkForumList) targets.get(sourceIndex)).forums)) {
				changed = false;
			} else {
				changed = true;
			}

			if (changed) {
				((TapatalkForumList) targets.get(sourceIndex)).forums.clear();
				((TapatalkForumList) targets.get(sourceIndex)).forums.addAll(sources);
			}
		}
		// If the card is not in the list, nothing is rewritten and -1 is emitted even when refresh
		// is true, because sourceIndex is itself -1.
		emitter.onNext(!changed ? -1 : sourceIndex);
		emitter.onCompleted();
	}
}
