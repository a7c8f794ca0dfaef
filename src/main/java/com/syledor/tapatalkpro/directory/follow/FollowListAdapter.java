/*
 * Adapts a flat list of ListItem rows for a RecyclerView: view type 0 is a section title holding a
 * String, and view type 1 is a person holding a UserBean. Rows are built either by addSections,
 * which emits a title followed by that section's people, or by addUsers and resetUsers, which emit
 * people only. Each person row also carries a user type of 1 or 0 that later decides whether its
 * forum name shows. onBindViewHolder picks the avatar source and display name from followListType,
 * hasSections and the user's ids. PersonViewHolder reads items by position to report clicks to the
 * UserActionListener.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int currentUserId;

    private ArrayList<UserBean> users;
    /**
     * Package-private so PersonViewHolder can look up the UserBean at a clicked position; set in
     * the constructor and never nulled afterwards.
     */
    ArrayList<ListItem> items;
    private  LayoutInflater inflater;
    private boolean hasMore = false, refreshing = false;
    /**
     * Set true once addSections runs with non-null input and never reset; it gates the selected-id
     * methods and the display-name choice.
     */
    private boolean hasSections = false;
    private int mode;
    private boolean showAll = false;
    private FollowListType followListType;
    private boolean filtered = false;
    /**
     * Held by reference as given to setSelectedIds, so add and remove change the caller's list.
     */
    private ArrayList<Integer> selectedIds;

    Activity activity;

    public FollowListAdapter(Activity con) {
        super();
        activity = con;
        inflater = activity.getLayoutInflater();
        users = new ArrayList<>();
        items = new ArrayList<>();
        currentUserId = UserSession.getInstance().getCurrentUserId();
    }

    public final ArrayList<ListItem> getItems() {
        return this.items;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * SparseArray iteration is in ascending key order, so sections appear by forum id. A section
     * whose user list StringUtils.isEmpty reports as empty gets no title either. Rows in section 0
     * get user type 1 and all others 0. Rows are appended after any existing ones, and no change
     * notification is sent here.
     */
    public final void addSections(SparseArray<String> sections, SparseArray<ArrayList<UserBean>> map) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (sections == null || map == null) {
            return;
        }
        hasSections = true;
        for (int i = 0; i < sections.size(); i++) {
            int fid = sections.keyAt(i);
            String forumName = sections.get(fid);
            ArrayList<UserBean> users = map.get(fid);
            if (StringUtils.isEmpty(users)) {
                continue;
            }
            //For section title
            ListItem titleItem = new ListItem();
            titleItem.setViewType(0);
            titleItem.setData(forumName);
            items.add(titleItem);
            for (UserBean user : users) {
                ListItem item = new ListItem();
                item.setViewType(1);
                item.setData(user);
                item.setUserType(fid == 0 ? 1 : 0);
                items.add(item);
            }
        }
    }

    public final void setFollowListType(FollowListType followListType) {
        this.followListType = followListType;
    }

    UserActionListener listener;

    public final void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    public final void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }


    /**
     * addUsers notifies only for a non-null list, so the null case notifies here; either way the
     * cleared list is redrawn once.
     */
    public final void resetUsers(ArrayList<UserBean> newUsers, boolean hasSection) {
        if(items != null)
            items.clear();
        addUsers(newUsers, hasSection);
        if (newUsers == null)
            notifyDataSetChanged();
    }

    public final void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public final void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * No-op unless sections exist and fuid is non-zero. The cast selects remove(Object), so the
     * value is removed rather than the element at index fuid. Only the first match goes, so ids
     * [7, 7] become [7].
     */
    public final void removeSelectedId(int fuid) {
        if (!hasSections) {
            return;
        }
        if (fuid == 0) {
            return;
        }
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.remove((Integer) fuid);
    }

    /**
     * With hasSection, users are split by isTapaUser and appended as all Tapatalk users (type 1)
     * then all forum users (type 0), each group keeping input order. No title rows are added and
     * the hasSections field is left untouched. Example: [F1, T1, F2] gives T1, F1, F2. Without
     * hasSection, every row gets type 1.
     */
    public final void addUsers(ArrayList<UserBean> newUsers, boolean hasSection) {
        if (items == null)
            items = new ArrayList<>();
        if (newUsers == null)
            return;
        if (hasSection) {
            ArrayList<UserBean> tapaUsers = new ArrayList<>();
            ArrayList<UserBean> forumUsers = new ArrayList<>();
            for (int i = 0; i < newUsers.size(); i++) {
                UserBean user = newUsers.get(i);
                if (user.isTapaUser()) {
                    tapaUsers.add(user);
                } else {
                    forumUsers.add(user);
                }
            }
            if (tapaUsers.size() > 0) {
                for (int i = 0; i < tapaUsers.size(); i++) {
                    ListItem item = new ListItem();
                    item.setViewType(1);
                    item.setUserType(1);
                    item.setData(tapaUsers.get(i));
                    items.add(item);
                }
            }
            if (forumUsers.size() > 0) {
                for (int i = 0; i < forumUsers.size(); i++) {
                    ListItem item = new ListItem();
                    item.setViewType(1);
                    item.setUserType(0);
                    item.setData(forumUsers.get(i));
                    items.add(item);
                }
            }
        } else {
            for (int i = 0; i < newUsers.size(); i++) {
                ListItem item = new ListItem();
                item.setViewType(1);
                item.setData(newUsers.get(i));
                item.setUserType(1);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public final void setFiltered(boolean filtered) {
        this.filtered = true;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Same guards as removeSelectedId; duplicates are not checked, so adding an id twice stores it
     * twice.
     */
    public final void addSelectedId(int fuid) {
        if (!hasSections) {
            return;
        }
        if (fuid == 0) {
            return;
        }
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.add(fuid);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 0 gets a person row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.people_online_title, viewGroup, false);
            return new TitleViewHolder(this, view);
        } else {
            View v = inflater.inflate(R.layout.layout_person_item, viewGroup, false);
            return new PersonViewHolder(this, v);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        ListItem entry = items.get(position);
        return entry.getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonViewHolder) {
            PersonViewHolder viewHolder = (PersonViewHolder) holder;
            ListItem entry = items.get(position);
            final UserBean user = (UserBean) entry.getData();

            String displayName;
            // A user with both ids zero is shown with the guest label, skipping avatar loading and
            // name lookup.
            if (user.getFuid() == 0 && user.getAuid() == 0) {
                displayName = activity.getString(R.string.fav_guest_label);
            } else {
                // Likes and forum-profile lists load avatars through the forum by fid and fuid;
                // the other list kinds use the Tapatalk avatar URL.
                boolean isForumList = followListType == FollowListType.LIKES_LIST
                        || followListType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || followListType == FollowListType.FORUM_PROFILE_FOLLOWING;
                //Set avatar
                int defaultAvatarId = ThemeUtil.getThemedResource(activity,
                        R.drawable.default_avatar,
                        R.drawable.default_avatar_dark);

                if (isForumList) {
                    AvatarLoader.loadForumAvatar(user.getFid(),
                            String.valueOf(user.getFuid()),
                            user.getForumAvatarUrl(),
                            viewHolder.avatarView, defaultAvatarId);
                } else {
                    ImageLoader.displayImage(user.getTapaAvatarUrl(),
                            viewHolder.avatarView, defaultAvatarId);
                }

                // The Tapatalk username is preferred only outside forum lists, only for Tapatalk
                // users, and only with no sections or in section fid 0. Example: in a sectioned
                // list, a Tapatalk user in fid 12 gives false, so the forum display name is used.
                // An empty preferred name falls back to the forum name, then to the guest label.
                boolean showTapaUsernameFirst = !isForumList
                        && (!hasSections || user.getFid() == 0) && user.isTapaUser();

                if (showTapaUsernameFirst
                        && !StringUtils.isEmptyText(user.getTapaUsername())) {
                    displayName = user.getTapaUsername();
                } else if (!StringUtils.isEmptyText(
                        user.getForumUserDisplayNameOrUserName())) {
                    displayName = user.getForumUserDisplayNameOrUserName();
                } else {
                    displayName = activity.getString(R.string.fav_guest_label);
                }

            }
            viewHolder.usernameView.setText(displayName);

            // Set VIP icon
            StringUtils.isVip();
            // The VIP icon, Tapatalk-user icon and follow button are all hidden for every row
            // here.
            viewHolder.vipIcon.setVisibility(View.GONE);

            viewHolder.tapaUserIcon.setVisibility(View.GONE);

            StringUtils.isVip();
            viewHolder.followButton.setVisibility(View.GONE);

            // The forum name is hidden for type-1 rows, when it is empty, or in a likes list. Once
            // filtered is set, that rule is replaced and the name shows only when both fid and
            // fuid are positive; for example, fid 3 with fuid 0 stays hidden.
            boolean isFollowTab = entry.getUserType() == 1;
            boolean hideForumName = isFollowTab || StringUtils.isEmptyText(user.getForumName())
                    || followListType == FollowListType.LIKES_LIST;
            if (filtered) {
                hideForumName = !(user.getFid() > 0 && user.getFuid() > 0);
            }
            if (hideForumName) {
                viewHolder.forumNameView.setVisibility(View.GONE);
            } else {
                viewHolder.forumNameView.setVisibility(View.VISIBLE);
                viewHolder.forumNameView.setText(user.getForumName());
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // Only the title at position 0 shows its top divider.
            if (position == 0) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            ListItem item = items.get(position);
            viewHolder.titleView.setText(item.getData().toString());
        }
    }
}
