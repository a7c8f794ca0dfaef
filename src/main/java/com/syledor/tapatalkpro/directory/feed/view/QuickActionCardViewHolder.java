package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The shortcut row at the top of the home feed: new topic, share a photo, new message and, where
 * groups are on, new group. A tap is passed to the feed as the matching quick action.
 */
public final class QuickActionCardViewHolder extends RecyclerView.ViewHolder {

    public QuickActionCardViewHolder(View itemView, FeedActionHandler actionHandler) {
        super(itemView);
        Context context = itemView.getContext();
        ArrayList<Integer> actionIds = new ArrayList<Integer>();
        actionIds.add(3);
        actionIds.add(1);
        actionIds.add(2);
        if (!(context instanceof AccountEntryActivity) || ((AccountEntryActivity) context).isGroupsEnabled()) {
            actionIds.add(4);
        }
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, actionIds.size()));
        recyclerView.setNestedScrollingEnabled(false);
        QuickActionAdapter adapter = new QuickActionAdapter(actionHandler);
        adapter.setActionIds(actionIds);
        recyclerView.setAdapter(adapter);
    }
}
