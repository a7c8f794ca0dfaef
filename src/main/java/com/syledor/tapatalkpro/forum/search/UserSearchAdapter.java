/*
 * RecyclerView adapter for user search results. It keeps its own list of UserBean, binds each one
 * to a PersonViewHolder along with the signed-in user's id, and serves as the holders' click
 * listener, routing each click to a UserActionListener. The follow and block options are fixed
 * when the adapter is made.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class UserSearchAdapter extends RecyclerView.Adapter implements ItemClickListener {
    private BaseForumActivity activity;
    private LayoutInflater inflater;
    /**
     * Read once from the theme settings; holders created later keep using this value.
     */
    private boolean followEnabled;
    private boolean blockEnabled;
    private ForumStatus forumStatus;
    private List<UserBean> users;
    private UserActionListener listener;

    public UserSearchAdapter(BaseForumActivity activity, UserActionListener listener) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.followEnabled = ThemeSettings.isFollowEnabled(activity);
        this.blockEnabled = true;
        this.forumStatus = this.activity.getForumStatus();
        this.users = new ArrayList<>();
        this.listener = listener;

        // Stable ids are switched off, as the adapter supplies no item ids of its own.
        setHasStableIds(false);
    }

    /**
     * Empties the list and redraws; SearchUserFragment calls it before each new request.
     */
    public final void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(View view, int position) {
        UserBean user = this.users.get(position);
        // The follow button is told apart by its view id; any other view in the row counts as a
        // row click.
        if (view.getId() == R.id.person_item_follow) {
            listener.onFollowClick(user, position);
        } else {
            listener.onUserClick(user);
        }
    }

    /**
     * Copies the given users into the adapter's own list, so adding to or removing from the
     * caller's list later is not shown until setUsers runs again.
     */
    public final void setUsers(List<UserBean> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.users.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PersonViewHolder) holder).bind(users.get(position), forumStatus.getUserId());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Every holder gets the same follow and block flags and this adapter as its click
        // listener.
        return new PersonViewHolder(
                inflater.inflate(R.layout.layout_person_item, parent, false),
                followEnabled,
                blockEnabled,
                this);
    }
}
