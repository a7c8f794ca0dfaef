/*
 * Adapter for a grid of quick-action buttons, with one row per integer id in actionIds. Binding
 * turns each id into an icon, a label and a CardActionName. QuickActionViewHolder stores the name
 * as the view tag so that its click listener can report it.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class QuickActionAdapter extends RecyclerView.Adapter {

    private FeedActionHandler actionCallback;
    /**
     * Starts empty, so getItemCount works before setActionIds is called.
     */
    private ArrayList<Integer> actionIds = new ArrayList<>();

    QuickActionAdapter(FeedActionHandler actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify. A caller that replaces ids on
     * an attached adapter must notify it.
     */
    public void setActionIds(ArrayList<Integer> actionIds) {
        this.actionIds = actionIds;
    }

    @Override
    public int getItemCount() {
        return this.actionIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuickActionViewHolder actionViewHolder = (QuickActionViewHolder) holder;
        Context ctx = actionViewHolder.itemView.getContext();

        int type = this.actionIds.get(position);

        int icon = 0;
        String name = "";
        CardActionName tag = null;

        // Id 1 is share photo, 2 is new private message, 3 is new topic and 4 is new group. Any
        // other id binds icon 0, an empty name and a null tag.
        switch (type) {
            case 3:
                icon = R.drawable.feed_action_create_topic;
                name = ctx.getString(R.string.quickaction_new_topic);
                tag = CardActionName.FeedQuickAction_CreateTopic;
                break;
            case 1:
                icon = R.drawable.feed_action_create_photo;
                name = ctx.getString(R.string.quickaction_share_photo);
                tag = CardActionName.FeedQuickAction_CreatePhoto;
                break;
            case 2:
                icon = R.drawable.feed_action_create_message;
                name = ctx.getString(R.string.quickaction_new_pm);
                tag = CardActionName.FeedQuickAction_CreateMsg;
                break;
            case 4:
                icon = R.drawable.feed_action_create_group;
                name = ctx.getString(R.string.quickaction_new_group);
                tag = CardActionName.FeedQuickAction_CreateGroup;
                break;
        }
        actionViewHolder.bind(icon, name, tag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context and gives every holder the same action callback.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.quick_action_grid_item, parent, false);
        return new QuickActionViewHolder(itemView, this.actionCallback);
    }
}
