/*
 * Feeds a RecyclerView of users for a chat user search, kept as two parallel lists: itemTypes
 * holds a type string per row, and items holds the row's object, which is a UserBean or, for
 * header and loading rows, the same string. updateLists rebuilds both lists from five user lists,
 * and addLoadingItem and removeLoadingItem add or drop a trailing loading row. getItemViewType
 * turns each string into an int, onCreateViewHolder picks a holder class and layout for it, and
 * onBindViewHolder fills the holder and wires taps to the OnItemClickListener. The two lists must
 * stay the same length, because getItemCount reads items while getItemViewType reads itemTypes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Must be set through setItemClickListener before any row is tapped, because the click
     * handlers call it directly.
     */
    OnItemClickListener listener;
    private Context context;
    /**
     * These five lists are copies of the last lists passed to updateLists, cleared and refilled on
     * each call.
     */
    private List<UserBean> followedUsers = new ArrayList<>();
    private List<UserBean> suggestedUsers = new ArrayList<>();
    private List<UserBean> allFollowers = new ArrayList<>();
    private List<UserBean> searchUsers = new ArrayList<>();
    private List<UserBean> forumCacheUsers = new ArrayList<>();
    /**
     * Row type strings, index-aligned with items; getItemViewType maps each one to an int.
     */
    private List<String> itemTypes = new ArrayList<>();
    /**
     * A UserBean for user rows, or the type string itself for header and loading rows; this is
     * what lets removeLoadingItem recognise the loading row by its value.
     */
    private List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Used for view types 0, 5 and 7: it hides the action text, shows the bar, and colours it
     * gray_e8 in the light theme or dark_bg_color otherwise.
     */
    private void bindSectionTitle(RecyclerView.ViewHolder viewHolder, String title) {
        SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
        sectionViewHolder.actionText.setVisibility(View.GONE);
        sectionViewHolder.titleLayout.setVisibility(View.VISIBLE);
        sectionViewHolder.titleText.setText(title);
        if (ThemeSettings.isLightTheme(this.context)) {
            sectionViewHolder.titleLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            sectionViewHolder.titleLayout.setBackgroundResource(R.color.dark_bg_color);
        }
    }

    /**
     * Fills a FollowUserViewHolder for types 1 and 8. The status icon shows only when isTapaUser()
     * is true, as ic_vip with VIP styling or as profile_logo with that styling cleared. The name
     * colour follows the theme, and the avatar comes from getForumAvatarUrl with a theme-matched
     * default. No click handler is set here.
     */
    private void bindUserHolder(UserBean userBean, RecyclerView.ViewHolder viewHolder) {
        FollowUserViewHolder followUserViewHolder = (FollowUserViewHolder) viewHolder;
        if (userBean.isTapaUser()) {
            followUserViewHolder.statusImage.setVisibility(View.VISIBLE);
            if (userBean.isVip()) {
                followUserViewHolder.statusImage.setImageResource(R.drawable.ic_vip);
                VipBadgeHelper.applyVipStyle(this.context, followUserViewHolder.statusImage);
            } else {
                followUserViewHolder.statusImage.setImageResource(R.drawable.profile_logo);
                // Every branch sets visibility and icon because RecyclerView reuses holders, so
                // each bind must overwrite whatever an earlier bind left.
                VipBadgeHelper.clearVipStyle(followUserViewHolder.statusImage);
            }
        } else {
            followUserViewHolder.statusImage.setVisibility(View.GONE);
        }
        if (ThemeSettings.isLightTheme(this.context)) {
            followUserViewHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.join_button_color));
        } else {
            followUserViewHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.all_white));
        }
        followUserViewHolder.usernameText.setText(userBean.getUsernameOrTTUserName());
        ImageLoader.displayImage(userBean.getForumAvatarUrl(), followUserViewHolder.avatarView, ThemeUtil.pickResource(this.context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
    }

    /**
     * Appends the loading row to both lists so they stay aligned. It does not notify the adapter,
     * so the caller must call notifyDataSetChanged, as SearchHandler does.
     */
    public final void addLoadingItem() {
        this.itemTypes.add("view_loding");
        this.items.add("view_loding");
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Matches the row's type string exactly: view_selection gives 0, view_follow_user_content 1,
     * view_search_user_content 2, view_loding 3, view_all_followers 4, view_allfollow_selection 5,
     * view_forum_cache 6, view_already_user_content 8, and any other string 7. For example,
     * view_forum_cache_selection from updateLists gives 7 and so shows the
     * forum_search_trending_recent title.
     */
    @Override
    public final int getItemViewType(int position) {
        if ("view_selection".equals(this.itemTypes.get(position))) {
            return 0;
        }
        if ("view_follow_user_content".equals(this.itemTypes.get(position))) {
            return 1;
        }
        if ("view_search_user_content".equals(this.itemTypes.get(position))) {
            return 2;
        }
        if ("view_loding".equals(this.itemTypes.get(position))) {
            return 3;
        }
        if ("view_all_followers".equals(this.itemTypes.get(position))) {
            return 4;
        }
        if ("view_allfollow_selection".equals(this.itemTypes.get(position))) {
            return 5;
        }
        if ("view_forum_cache".equals(this.itemTypes.get(position))) {
            return 6;
        }
        return "view_already_user_content".equals(this.itemTypes.get(position)) ? 8 : 7;
    }

    /**
     * Type 1 binds through bindUserHolder and gets a click handler, type 4 binds a
     * UserItemViewHolder with getTapaAvatarUrl, and 0, 5 and 7 bind section titles. Type 8 binds
     * through bindUserHolder without a handler, while 2 and 6 reach the shared block at the end.
     * Type 3 and null items bind nothing.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Both values are final so the click handlers created below capture this bind's item and
        // type.
        final Object item = this.items.get(position);
        final int itemViewType = getItemViewType(position);
        if (item != null) {
            if (itemViewType == 1) {
                bindUserHolder((UserBean) item, viewHolder);
                ((FollowUserViewHolder) viewHolder).contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SearchResultAdapter.this.listener.onItemClick(item, itemViewType);
                    }
                });
            } else if (itemViewType != 2) {
                // Types 2 and 6 skip this whole block and fall to the shared binding after it.
                if (itemViewType != 6) {
                    if (itemViewType == 4) {
                        // All-follower rows take their avatar from getTapaAvatarUrl, whereas types
                        // 1, 2, 6 and 8 use getForumAvatarUrl.
                        final UserBean userBean = (UserBean) item;
                        final UserItemViewHolder userItemViewHolder = (UserItemViewHolder) viewHolder;
                        if (userBean.isTapaUser()) {
                            userItemViewHolder.statusImage.setVisibility(View.VISIBLE);
                            if (userBean.isVip()) {
                                userItemViewHolder.statusImage.setImageResource(R.drawable.ic_vip);
                                VipBadgeHelper.applyVipStyle(this.context, userItemViewHolder.statusImage);
                            } else {
                                userItemViewHolder.statusImage.setImageResource(R.drawable.profile_logo);
                                VipBadgeHelper.clearVipStyle(userItemViewHolder.statusImage);
                            }
                        } else {
                            userItemViewHolder.statusImage.setVisibility(View.GONE);
                        }
                        if (ThemeSettings.isLightTheme(this.context)) {
                            userItemViewHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.join_button_color));
                        } else {
                            userItemViewHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.all_white));
                        }
                        userItemViewHolder.usernameText.setText(userBean.getUsernameOrTTUserName());
                        ImageLoader.displayImage(userBean.getTapaAvatarUrl(), userItemViewHolder.avatarView, ThemeUtil.pickResource(this.context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                        userItemViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                SearchResultAdapter.this.listener.onItemClick(userBean, itemViewType);
                            }
                        });
                        return;
                    } else if (itemViewType == 0) {
                        bindSectionTitle(viewHolder, this.context.getString(R.string.ics_slidingmenu_people));
                        return;
                    } else if (itemViewType == 5) {
                        bindSectionTitle(viewHolder, this.context.getString(R.string.chat_search_allfollowers));
                        return;
                    } else if (itemViewType == 7) {
                        bindSectionTitle(viewHolder, this.context.getString(R.string.forum_search_trending_recent));
                        return;
                    } else if (itemViewType == 8) {
                        bindUserHolder((UserBean) item, viewHolder);
                        return;
                    } else {
                        return;
                    }
                }
            }
            // Shared binding for types 2 (search results) and 6 (forum cache users), both of which
            // are UserItemViewHolder rows.
            final UserBean user = (UserBean) item;
            final UserItemViewHolder userHolder = (UserItemViewHolder) viewHolder;
            if (user.isTapaUser()) {
                userHolder.statusImage.setVisibility(View.VISIBLE);
                if (user.isVip()) {
                    userHolder.statusImage.setImageResource(R.drawable.ic_vip);
                    VipBadgeHelper.applyVipStyle(this.context, userHolder.statusImage);
                } else {
                    userHolder.statusImage.setImageResource(R.drawable.profile_logo);
                    VipBadgeHelper.clearVipStyle(userHolder.statusImage);
                }
            } else {
                userHolder.statusImage.setVisibility(View.GONE);
            }
            if (ThemeSettings.isLightTheme(this.context)) {
                userHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.join_button_color));
            } else {
                userHolder.usernameText.setTextColor(this.context.getResources().getColor(R.color.all_white));
            }
            userHolder.usernameText.setText(user.getUsernameOrTTUserName());
            ImageLoader.displayImage(user.getForumAvatarUrl(), userHolder.avatarView, ThemeUtil.pickResource(this.context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            userHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchResultAdapter.this.listener.onItemClick(user, itemViewType);
                }
            });
        }
    }

    /**
     * Types 0, 5 and 7 get the section layout and 3 the loading layout. User types inflate
     * chat_search_user_content_item, as FollowUserViewHolder for 1 and 8 and as UserItemViewHolder
     * for 2, 6 and anything else, including 4. Each holder class must match the cast
     * onBindViewHolder makes for that type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 || viewType == 5 || viewType == 7) {
            return new SectionViewHolder(this, this.inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        }
        if (viewType == 1) {
            return new FollowUserViewHolder(this, this.inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        if (viewType == 2) {
            return new UserItemViewHolder(this, this.inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        if (viewType == 3) {
            return new LoadingViewHolder(this, this.inflater.inflate(R.layout.recycler_loading_more, parent, false));
        }
        if (viewType == 6) {
            return new UserItemViewHolder(this, this.inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        if (viewType == 8) {
            return new FollowUserViewHolder(this, this.inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        return new UserItemViewHolder(this, this.inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
    }

    /**
     * Drops the last entry of each list only if that entry is the loading row, checking the two
     * lists separately, and then notifies. At most one loading row goes per call; with none at the
     * end the lists stay unchanged.
     */
    public final void removeLoadingItem() {
        if (this.itemTypes.size() > 0) {
            String lastType = this.itemTypes.get(this.itemTypes.size() - 1);
            if (lastType != null && "view_loding".equals(lastType)) {
                this.itemTypes.remove(this.itemTypes.size() - 1);
            }
        }
        if (this.items.size() > 0) {
            Object lastItem = this.items.get(this.items.size() - 1);
            if (lastItem != null && "view_loding".equals(String.valueOf(lastItem))) {
                this.items.remove(this.items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public final void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Rebuild order fixes the display order: followed, suggested, forum cache, all followers, then
     * search users. The lists map as followedList=followed, suggestedList=suggested, followerList=all followers,
     * searchList=search, forumCacheList=forum cache.
     */
    public final void updateLists(List<UserBean> followedList, List<UserBean> suggestedList, List<UserBean> followerList, List<UserBean> searchList, List<UserBean> forumCacheList) {
        int i;
        // Each call starts from empty lists, so none of the five arguments may be null, since
        // addAll reads each one. The method does not notify, so the caller must refresh the list
        // afterwards.
        this.itemTypes.clear();
        this.items.clear();
        this.followedUsers.clear();
        this.suggestedUsers.clear();
        this.allFollowers.clear();
        this.searchUsers.clear();
        this.forumCacheUsers.clear();
        this.followedUsers.addAll(followedList);
        // Followed and suggested users both get view_follow_user_content, so they render alike as
        // type 1 with no header between them.
        if (this.followedUsers.size() > 0) {
            for (i = 0; i < this.followedUsers.size(); i++) {
                this.itemTypes.add("view_follow_user_content");
                this.items.add(this.followedUsers.get(i));
            }
        }
        this.suggestedUsers.addAll(suggestedList);
        if (this.suggestedUsers.size() > 0) {
            for (i = 0; i < this.suggestedUsers.size(); i++) {
                this.itemTypes.add("view_follow_user_content");
                this.items.add(this.suggestedUsers.get(i));
            }
        }
        this.forumCacheUsers.addAll(forumCacheList);
        // A header row comes first here; for example, two cached users add three rows: the header
        // (type 7) and then two type 6 rows.
        if (this.forumCacheUsers.size() > 0) {
            this.itemTypes.add("view_forum_cache_selection");
            this.items.add("view_forum_cache_selection");
            for (i = 0; i < this.forumCacheUsers.size(); i++) {
                this.itemTypes.add("view_forum_cache");
                this.items.add(this.forumCacheUsers.get(i));
            }
        }
        this.allFollowers.addAll(followerList);
        // This header maps to type 5 and shows the chat_search_allfollowers title.
        if (this.allFollowers.size() > 0) {
            this.itemTypes.add("view_allfollow_selection");
            this.items.add("view_allfollow_selection");
            for (i = 0; i < this.allFollowers.size(); i++) {
                this.itemTypes.add("view_all_followers");
                this.items.add(this.allFollowers.get(i));
            }
        }
        this.searchUsers.addAll(searchList);
        // Search results come last and get no header row.
        if (this.searchUsers.size() > 0) {
            for (i = 0; i < this.searchUsers.size(); i++) {
                this.itemTypes.add("view_search_user_content");
                this.items.add(this.searchUsers.get(i));
            }
        }
    }
}
