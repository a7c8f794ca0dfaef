/*
 * Shows recommended people grouped under titles and tracks which of them are selected to follow.
 * setData flattens a map of group title to users into one list, each title followed by its users,
 * and preselects up to the first two users of every group. getItemViewType tells rows apart by
 * element type, and onCreateViewHolder and onBindViewHolder build and fill a PersonViewHolder or
 * GroupTitleViewHolder to match. PersonViewHolder edits selectedUsers directly when tapped, and
 * getSelectedUsers returns that same live list.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.search.GroupTitleViewHolder;
import com.syledor.tools.AvatarLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecommendPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Mixed list in which String entries are group titles and UserBean entries are people; the
     * view type depends on this.
     */
    ArrayList<Object> items;
    /**
     * Shared with PersonViewHolder, which adds and removes entries on tap; contains decides each
     * follow button's state.
     */
    ArrayList<UserBean> selectedUsers;
    OnPersonClickListener personClickListener;
    private int totalUserCount = 0;

    public RecommendPeopleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<Object>();
        selectedUsers = new ArrayList<UserBean>();
    }

    static void setFollowState(PersonViewHolder holder, boolean selected) {
        holder.followButton.setFollow(selected);
    }

    public final ArrayList<Object> getItems() {
        return items;
    }

    public final void setPersonClickListener(OnPersonClickListener listener) {
        this.personClickListener = listener;
    }

    public final void setData(HashMap<String, ArrayList<UserBean>> item) {
        if (items == null) {
            items = new ArrayList<Object>();
        }
        items.clear();
        if (item != null) {
            // Groups appear in the map's key iteration order.
            for (String key : item.keySet()) {
                items.add(key);
                ArrayList<UserBean> users = item.get(key);
                items.addAll(users);
                // At most two users per group are preselected: a group of 5 adds its first 2, and
                // a group of 1 adds its only user.
                selectedUsers.addAll(users.subList(0, users.size() > 2 ? 2 : users.size()));
                totalUserCount += users.size();
            }
        }
        notifyDataSetChanged();
    }

    public final ArrayList<UserBean> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // 0 marks a person row and 1 a title row, and onCreateViewHolder relies on the same
        // numbers.
        if (items.get(position) instanceof UserBean) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            UserBean bean = (UserBean) items.get(position);
            PersonViewHolder holder = (PersonViewHolder) viewHolder;

            // avatar
            String avatarUrl = bean.getForumAvatarUrl();
            AvatarLoader.loadAvatar(bean.getFid(), String.valueOf(bean.getFuid()), avatarUrl, true, holder.avatarView, R.drawable.default_avatar);

            // username
            holder.usernameView.setText(bean.getForumUsername());

            // follow
            setFollowState(holder, this.selectedUsers.contains(bean));

            // vip and tapatalk user
            if (bean.isVip()) {
                // A VIP badge takes the place of the user badge, so at most one of the two shows.
                holder.vipImageView.setVisibility(View.VISIBLE);
                holder.tapatalkUserImageView.setVisibility(View.GONE);
            } else {
                holder.vipImageView.setVisibility(View.GONE);
                // not vip, show tapatalk user
                if (bean.isTapaUser()) {
                    holder.tapatalkUserImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.tapatalkUserImageView.setVisibility(View.GONE);
                }
            }
        } else {
            final String key = (String) items.get(position);
            if (viewHolder instanceof GroupTitleViewHolder) {
                ((GroupTitleViewHolder) viewHolder).bindTitle(position, key);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 gets the person layout and a clickable holder tied to this adapter; every other
        // type gets a group title row.
        if (i == 0) {
            final View card = inflater.inflate(R.layout.layout_ob_person_item, viewGroup, false);
            return new PersonViewHolder(card, this);
        } else {
            final View title = inflater.inflate(R.layout.layout_group_title, viewGroup, false);
            return new GroupTitleViewHolder(title);
        }
    }
}
