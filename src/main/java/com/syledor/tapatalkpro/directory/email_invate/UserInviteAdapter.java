/*
 * Keeps the user list for the recycler and creates a PersonViewHolder for each row. It also acts
 * as their ItemClickListener and turns clicks into InviteListener calls. Its state is its own user
 * list, the highlight text and an allInvited flag that forces every row to the done state on bind.
 * The fragment reads the list and isAllChecked before its bulk actions.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

final class UserInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener {
    /**
     * getUsers returns this same list, not a copy.
     */
    private List<UserBean> users;
    private LayoutInflater inflater;
    private boolean inviteMode;
    private InviteListener listener;
    private String highlightText;
    private boolean allInvited;

    UserInviteAdapter(Context context, boolean inviteMode) {
        inflater = LayoutInflater.from(context);
        users = new ArrayList<>();
        this.inviteMode = inviteMode;
        allInvited = false;
        highlightText = "";
    }

    final List<UserBean> getUsers() {
        return users;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false), inviteMode, this);
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (view instanceof FollowButton) {
            // In follow mode the button toggles. An unfollow clears allInvited, so later binds
            // show each row's own state again.
            if (!inviteMode) {
                boolean isFollowing = ((FollowButton) view).toggleFollow();
                if (!isFollowing) {
                    allInvited = false;
                }
                if (listener != null) {
                    listener.onInviteToggle(users.get(position), isFollowing);
                }

            } else {
                // In invite mode a button already in the done state ignores clicks. Otherwise the
                // bean is marked invited, the button is set, and the email is passed to
                // onEmailSubmit.
                if (!((FollowButton) view).isFollow()) {
                    users.get(position).setInvited(true);
                    ((FollowButton) view).setFollow(true);
                    if (listener != null) {
                        listener.onEmailSubmit(users.get(position).getEmail());
                    }
                }
            }
        } else {
            // A row click opens a profile only in follow mode.
            if (!inviteMode)
                listener.onProfileClick(users.get(position));
        }
    }

    final void setListener(InviteListener listener) {
        this.listener = listener;
    }

    /**
     * No notify here: the new highlight shows only as rows are next bound.
     */
    final void setHighlightText(String text) {
        this.highlightText = text;
    }

    /**
     * A null list is ignored; the entries are copied into this adapter's own list, then every row
     * is rebound.
     */
    final void setUsers(List<UserBean> users) {
        if (null != users) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag and rebinds all rows, so each shows the done state.
     */
    final void markAllInvited(boolean allInvited) {
        this.allInvited = true;
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all checked. Example: three users with the second not invited gives
     * false, unless allInvited is set, which always gives true.
     */
    final boolean isAllChecked(){

        boolean isAllChecked;
        if (inviteMode){
            isAllChecked = true;
            for (UserBean user : users){
                if (!user.isInvited()){
                    isAllChecked = false;
                    break;
                }
            }
        }else {
            isAllChecked = true;
            for (UserBean user : users){
                if (!DaoManager.getInstance().isFollowing(user)){
                    isAllChecked = false;
                    break;
                }
            }
        }

        if (!allInvited) return isAllChecked;

        return true;
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonViewHolder)
            ((PersonViewHolder) holder).bindUser(users.get(position), highlightText, allInvited);
    }
}
