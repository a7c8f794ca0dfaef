/*
 * Feeds a RecyclerView with a flat list of section titles, user rows and an optional trailing
 * loading row. Two parallel lists hold the rows: items keeps the section string, UserBean or
 * loading marker, and viewTypes keeps the matching tag at the same index; each add method, setData
 * and clear keep both lists the same length. getItemViewType maps tags to 0, 1 and 2,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills user and section
 * rows. A tap on a user row goes to ChatAddPeopleFragment.onUserClick. Only removeLoadingItem
 * calls notifyDataSetChanged; after the other changes the caller must notify.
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
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class UserSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    ChatAddPeopleFragment listener;
    private LayoutInflater inflater;

    /**
     * Parallel to items: the tag at index i describes the object at index i.
     */
    private List<String> viewTypes = new ArrayList<>();

    private List<Object> items = new ArrayList<>();
    /**
     * Changes only how user rows are bound; setData takes its own searchMode argument, which only
     * decides the loading row and leaves this field as it was.
     */
    private boolean searchMode = false;

    public UserSearchAdapter(Context context, ChatAddPeopleFragment listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    private final static String VIEW_SELECTION = "view_selection";
    private final static String VIEW_SEARCH_USER_CONTENT = "view_search_user_content";
    /**
     * This marker is stored in items as well as viewTypes, so removeLoadingItem can recognise the
     * loading row in both lists by value.
     */
    private final static String VIEW_LODING = "view_loding";

    public void addLoadingItem() {
        viewTypes.add(VIEW_LODING);
        items.add(VIEW_LODING);
    }

    public void addUser(UserBean userBean) {
        items.add(userBean);
        viewTypes.add(VIEW_SEARCH_USER_CONTENT);
    }

    public void addSection(String section) {
        viewTypes.add(VIEW_SELECTION);
        items.add(section);
    }

    /**
     * Rebuilds both lists from scratch. Each key becomes a section row followed by its users,
     * sorted in place in the map's own lists by their natural order; a LinkedHashMap keeps
     * sections in insertion order. For example {"Friends": [b, a]} gives rows "Friends", a, b with
     * tags section, user, user, and searchMode true adds a loading row after them.
     */
    public void setData(LinkedHashMap<String, ArrayList<UserBean>> data, boolean searchMode) {
        items.clear();
        viewTypes.clear();
        if (data.size() > 0) {
            for (String k : data.keySet()) {
                viewTypes.add(VIEW_SELECTION);
                items.add(k);
                ArrayList<UserBean> users = data.get(k);
                Collections.sort(users);
                for (int i = 0; i < users.size(); i++) {
                    viewTypes.add(VIEW_SEARCH_USER_CONTENT);
                    items.add(users.get(i));
                }
            }
        }
        if (searchMode) {
            addLoadingItem();
        }
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Removes the last entry of each list only when it is the loading marker, checking the two
     * lists separately, then notifies so the row disappears.
     */
    public void removeLoadingItem() {
        if (viewTypes.size() > 0) {
            String str = viewTypes.get(viewTypes.size() - 1);
            if (str != null && VIEW_LODING.equals(str)) {
                viewTypes.remove(viewTypes.size() - 1);
            }
        }
        if (items.size() > 0) {
            Object value = items.get(items.size() - 1);
            if (value != null && VIEW_LODING.equals(String.valueOf(value))) {
                items.remove(items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public boolean getSearchMode() {
        return searchMode;
    }

    public void clear() {
        items.clear();
        viewTypes.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The numbers 0, 1 and 2 must match the checks in onCreateViewHolder and onBindViewHolder; any
     * tag other than section or loading counts as a user row.
     */
    @Override
    public int getItemViewType(int position) {
        if (VIEW_SELECTION.equals(viewTypes.get(position))) {
            return 0;
        } else if (VIEW_LODING.equals(viewTypes.get(position))) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Object value = items.get(position);
        int type = getItemViewType(position);
        // Loading rows reach neither branch below, so their holder is left as inflated.
        if (value == null) {
            return;
        }
        if (type == 1) {
            final UserBean userBean = (UserBean) value;
            final UserViewHolder holder = (UserViewHolder) viewHolder;
            // Users shown in Tapatalk get their Tapatalk avatar, others their forum avatar; both
            // use the same theme-dependent default picture.
            if (userBean.isShowInTapatalk()) {
                int defAvatar = ThemeSettings.isLightTheme(context) ? R.drawable.default_profile_avatar : R.drawable.default_profile_avatar_dark;
                ImageLoader.loadImage(userBean.getTapaAvatarUrl(), holder.avatarView, defAvatar);
            } else {
                int defAvatar = ThemeSettings.isLightTheme(context) ? R.drawable.default_profile_avatar : R.drawable.default_profile_avatar_dark;
                ImageLoader.loadImage(userBean.getForumAvatarUrl(), holder.avatarView, defAvatar);
            }

            holder.participatesView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onUserClick(userBean);
                }
            });
            // While searching, a user with a forum id shows the forum username; a user with auid 0
            // always does. For example fuid 12 and auid 40 show the forum name in search mode and
            // the Tapatalk name otherwise.
            if ((userBean.getFuid() != 0 && searchMode) || userBean.getAuid() == 0) {
                holder.nameText.setText(userBean.getForumUsername());
            } else {
                holder.nameText.setText(userBean.getTapaUsername());
            }

            // The VIP badge needs both a positive view status and a user shown in Tapatalk.
            if (userBean.getViewStatus() > 0 && userBean.isShowInTapatalk()) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                VipBadgeHelper.showVipIcon(context, holder.vipIcon);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }

            // This icon appears only in search mode, for users not shown in Tapatalk who still
            // have an account id.
            if (searchMode && !userBean.isShowInTapatalk() && userBean.getAuid() > 0) {
                holder.ttIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ttIcon.setVisibility(View.GONE);
            }

            // Needs both a forum username and a forum name; Tapatalk-shown users get both, as in
            // "sam · Example Board", others only the forum name.
            if (!StringUtils.isEmpty(userBean.getForumUsername()) && !StringUtils.isEmpty(userBean.getForumName())) {
                holder.descriptionText.setVisibility(View.VISIBLE);
                if (userBean.isShowInTapatalk()) {
                    holder.descriptionText.setText(userBean.getForumUsername() + " · " + userBean.getForumName());
                } else {
                    holder.descriptionText.setText(userBean.getForumName());
                }
            } else {
                holder.descriptionText.setVisibility(View.GONE);
            }

            // The icon is set on every bind because holders are reused; only its visibility
            // follows the checked state.
            holder.selectIcon.setImageResource(R.drawable.following);
            holder.selectIcon.setVisibility(userBean.isChecked() ? View.VISIBLE : View.GONE);
        } else if (type == 0) {
            final SectionViewHolder2 sectionViewHolder2 = (SectionViewHolder2) viewHolder;
            sectionViewHolder2.actionText.setVisibility(View.GONE);
            sectionViewHolder2.container.setVisibility(View.VISIBLE);
            sectionViewHolder2.titleText.setText((String) value);
            int bgViewId = ThemeUtil.getThemeResource(context, R.color.gray_e8, R.color.dark_bg_color);
            sectionViewHolder2.container.setBackgroundResource(bgViewId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 2 gets a user row layout.
        if (viewType == 0) {
            return new SectionViewHolder2(this, inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        } else if (viewType == 2) {
            return new LoadingViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
        }
        return new UserViewHolder(this, inflater.inflate(R.layout.invite_name_item, parent, false));
    }
}
