/*
 * Holds a list of UserBean rows and binds each to a person item view. Hosts fill it page by page
 * with addUsers, setUsers appending the same way, and empty it with clear. displayType and
 * listType, set before binding, decide what each row shows. PersonHolder handles taps: a follow
 * tap flips the user's following flag in place, redraws the row and then tells both listeners; a
 * row tap only tells them. isSelf hides the follow button on the current user's own row, found by
 * id or name.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of forum members (the member list, the inactive members of a moderator, the member
 * search): avatar, name, last activity, and a follow button for members other than the user.
 * Inactive members not yet approved say so instead of offering a follow.
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PersonHolder> {
    /** Member list rows: name and last activity. */
    public static final int DISPLAY_LIST = 0;
    /** Member search rows: name only. */
    public static final int DISPLAY_SEARCH = 2;

    private final BaseActivity activity;
    /**
     * Compared with each member's forum username, ignoring case, by isSelf.
     */
    private final String currentUserName;
    /**
     * A null forum id becomes 0; it picks the avatar URL for each member.
     */
    private final int forumId;
    /**
     * Compared with each member's fuid as text by isSelf.
     */
    private final String currentUserId;
    private final List<UserBean> users = new ArrayList<UserBean>();
    /**
     * The default list display shows name and last activity.
     */
    private int displayType = DISPLAY_LIST;
    private int listType;
    private PeopleItemListener itemListener;
    private OnPeopleClickListener clickListener;

    public PeopleAdapter(BaseActivity activity, String currentUserName, Integer forumId, String currentUserId) {
        this.activity = activity;
        this.currentUserName = currentUserName;
        this.forumId = forumId == null ? 0 : forumId;
        this.currentUserId = currentUserId;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /** 0 members, 1 inactive members waiting for approval. */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setItemListener(PeopleItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setClickListener(OnPeopleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Adds a page of members below the ones shown. */
    public void addUsers(List<UserBean> page) {
        // A null page is ignored and leaves the rows as they are.
        if (page == null) {
            return;
        }
        users.addAll(page);
        notifyDataSetChanged();
    }

    public void setUsers(List<UserBean> page) {
        // Appends like addUsers; rows already held stay.
        addUsers(page);
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    /** Drops the rows, so the host's empty state (no permission, no members) shows alone. */
    public void showNoPermission() {
        clear();
    }

    public boolean hasData() {
        return !users.isEmpty();
    }

    /**
     * Whether the list can go on below its rows (it holds members), in which case the host hides
     * its empty view and keeps loading pages on scroll.
     */
    public boolean addLoadingEntry() {
        return hasData();
    }

    /** Redraws the row of the member (matched by user id), e.g. after an approval. */
    public void updateUser(UserBean user) {
        for (int i = 0; i < users.size(); i++) {
            // The first member with the same fuid is replaced and its row redrawn; a user not in
            // the list changes nothing.
            if (users.get(i).getFuid() == user.getFuid()) {
                users.set(i, user);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonHolder(LayoutInflater.from(activity).inflate(R.layout.layout_person_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private boolean isSelf(UserBean user) {
        // A member is the user when the fuid as text equals the current id, e.g. 7 and "7", or
        // when the names match ignoring case; an empty current name never matches by name.
        return String.valueOf(user.getFuid()).equals(currentUserId)
                || (!TextUtils.isEmpty(currentUserName) && currentUserName.equalsIgnoreCase(user.getForumUsername()));
    }

    final class PersonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView avatarView;
        final TextView usernameView;
        final TextView activityView;
        final FollowButton followButton;
        final ImageView vipImage;

        PersonHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
            usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
            activityView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
            followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
            vipImage = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
            itemView.setOnClickListener(this);
            followButton.setOnClickListener(this);
        }

        void bind(UserBean user) {
            String name = user.getForumUserDisplayNameOrUserName();
            // Falls back to the forum username when no display name is set.
            usernameView.setText(TextUtils.isEmpty(name) ? user.getForumUsername() : name);
            // Unapproved members in the inactive list read the approve_account text instead of
            // their last activity.
            String line = listType == 1 && !user.isApproved()
                    ? activity.getString(R.string.approve_account) : user.getLastActivity();
            // The && binds first: the line hides on search rows outside the inactive list, or
            // whenever its text is empty. A search row with listType 0 hides it, one with listType
            // 1 keeps it.
            if (displayType == DISPLAY_SEARCH && listType != 1 || TextUtils.isEmpty(line)) {
                activityView.setVisibility(View.GONE);
            } else {
                activityView.setVisibility(View.VISIBLE);
                activityView.setText(line);
            }
            // The themed default avatar shows until the image loads or when there is none.
            ImageLoader.loadImage(user.getForumAvatarUrl(forumId), avatarView, ThemeUtil.getThemedResource(activity,
                    R.drawable.default_avatar, R.drawable.default_avatar_dark));
            vipImage.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
            // No follow button on the user's own row, nor on an unapproved member of the inactive
            // list.
            if (isSelf(user) || listType == 1 && !user.isApproved()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setFollow(user.isFollowing());
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row being removed or not yet laid out has no position, and the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserBean user = users.get(position);
            if (view == followButton) {
                // The new state is the opposite of the current one, e.g. a member not followed
                // gives follow true; the flag and button change before the listeners hear of it.
                boolean follow = !user.isFollowing();
                user.setIsFollowing(follow);
                notifyItemChanged(position);
                // Both listeners get the call when set, the item listener first.
                if (itemListener != null) {
                    itemListener.onFollowClick(user, follow);
                }
                if (clickListener != null) {
                    clickListener.onFollowClick(user, follow);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onUserClick(user);
                }
                if (clickListener != null) {
                    clickListener.onItemClick(user);
                }
            }
        }
    }
}
