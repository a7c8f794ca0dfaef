/*
 * Emitter body for saveSortOrder, run on the IO thread. It renumbers the model's items so the
 * first gets the highest order and stores each forum whose order changed. It then posts a
 * sort-type event on the default EventBus and emits the list once before completing.
 */
package com.syledor.tapatalkpro.directory.account;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class SortOrderObservable implements Action1 {
    final AccountFragment outer;

    SortOrderObservable(AccountFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void call(Object o) {
        Emitter<ArrayList<ForumListItem>> emitter = (Emitter<ArrayList<ForumListItem>>) o;
        int dataSize = outer.dataManager.getForums().size();
        ForumManager forumStore = new ForumManager();
        for (int i = 0; i < outer.dataManager.getForums().size(); i++) {
            long oldOrder = outer.dataManager.getForums().get(i).getListOrder();
            // Order counts down from the list size; e.g. 3 items get 3, 2, 1, and an item already
            // holding its value is not written again.
            long listOrder = dataSize - i;
            if (oldOrder != listOrder) {
                outer.dataManager.getForums().get(i).setListOrder(listOrder);
                // Interest tags keep their order in the list only; forums are stored with it.
                if (outer.dataManager.getForums().get(i) instanceof TapatalkForum) {
                    forumStore.updateForum(outer.activity, (TapatalkForum) outer.dataManager.getForums().get(i));
                }
            }
        }
        EventMessage eventMessage = new EventMessage("com.tapatalk.fiatforumcom|_update_groups_card_sort_type");
        org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
        emitter.onNext(outer.dataManager.getForums());
        emitter.onCompleted();
    }
}
