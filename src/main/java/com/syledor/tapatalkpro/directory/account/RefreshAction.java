/*
 * Main-thread consumer of the sorted ForumListResult from loadForums. It hides the empty view and
 * loading spinner, shows the list, replaces the model's forums and subforum map, and has the
 * adapter update its groups from the new list and a copy of the old one. When refresh is set it
 * also persists the new order, and it shows the sort tip whenever there are forums.
 */
package com.syledor.tapatalkpro.directory.account;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.ForumListResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TipBuilder;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.functions.Action1;

final class RefreshAction implements Action1 {
    final AccountFragment outer;
    final boolean refresh;

    RefreshAction(AccountFragment fragment, boolean refresh) {
        outer = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void call(Object o) {
        ForumListResult cacheStoreResult = (ForumListResult) o;
        if ((outer.noDataView != null)) {
            outer.noDataView.setVisibility(View.GONE);
            outer.recyclerView.setVisibility(View.VISIBLE);
        }
        // The list is made visible even when the empty view was never inflated.
        outer.recyclerView.setVisibility(View.VISIBLE);
        if (outer.activity instanceof AccountEntryActivity) {
            outer.sectionTitle.setVisibility(View.GONE);
        }
        outer.loadingView.setVisibility(View.GONE);

        RecyclerView.ItemAnimator itemAnimator = outer.recyclerView.getItemAnimator();
        // Turns off change animations so updated rows redraw in place.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The copy is taken before setForums replaces the list, so the adapter receives both the
        // old and the new groups.
        ArrayList<ForumListItem> previousForums = new ArrayList<ForumListItem>(outer.dataManager.getForums());
        outer.dataManager.setForums(cacheStoreResult.getForums());
        if (outer.itemDecoration != null) {
            boolean isGroupingEnabled = outer.activity instanceof FollowingGroupsActivity;
            // Updated after setForums so the decoration's header count matches the new data.
            outer.itemDecoration.setHeaderCount(isGroupingEnabled ? 0 : outer.dataManager.getHeaderCount());
        }
        outer.dataManager.setSubforumMap(cacheStoreResult.getSubforumMap());
        outer.adapter.updateGroups((ArrayList) cacheStoreResult.getForums(), previousForums);
        if (refresh) {
            outer.saveForumOrder(cacheStoreResult.getForums());
        }
        // The sort tip appears once there are forums to sort.
        if (StringUtils.isNotEmpty(cacheStoreResult.getForums())) {
            new TipBuilder(outer.activity)
                    .setId("forum_order_update_tip")
                    .setText(R.string.forum_sort_tip)
                    .setIcon(R.drawable.forum_order_tip)
                    .show();
        }
    }
}
