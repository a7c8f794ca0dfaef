/*
 * Backs the who's-online ListView with two parallel lists, one holding each row's type and one its
 * data. addEntry always appends to both, so index i in each describes the same row. Types are 0
 * for the title, 1 for a forum user, 2 for the loading placeholder, 3 for the empty message, 4 for
 * a user drawn with the Tapatalk name and avatar, and 5 for the no-permission message. setUsers
 * and showNoPermission rebuild or extend the lists and notify the ListView. getView dispatches on
 * the type and reuses recycled views through their holder tags.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class PeopleOnlineAdapter extends BaseAdapter {

    public Context context;

    /**
     * Row type for each position; it must stay the same length as items, because getCount reads
     * this list and getItem reads the other.
     */
    private List<Integer> viewTypes = new ArrayList<Integer>();
    private List<Object> items = new ArrayList<Object>();
    public LayoutInflater inflater;
    /**
     * Shown in the title row, and overwritten on every setUsers call, even one that adds no rows.
     */
    public int onlineCount = 0;
    private int pendingCount = 0;
    private boolean canWhoOnline = false;
    private ForumStatus forumStatus;

    /**
     * These tag strings are stored as the row data of placeholder rows, which carry no user.
     */
    public static String LOADING_VIEW_TAG = "view_loading_view";
    public static String NO_DATA_VIEW_TAG = "view_nodata_view";
    private PeopleOnlineFragment fragment;


    public PeopleOnlineAdapter(Context context, ForumStatus forumStatus, PeopleOnlineFragment fragment, boolean canWhoOnline) {
        super();
        this.context = context;
        this.canWhoOnline = canWhoOnline;
        this.forumStatus = forumStatus;
        this.fragment = fragment;
        inflater = (LayoutInflater) this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds or reuses a person row: a null convertView inflates the layout and caches its
     * children in a PersonViewHolder set as the tag, otherwise that tag is read back, so a
     * recycled view must have been made here. tapaUser selects the Tapatalk avatar and name over
     * the forum ones.
     */
    private View bindPersonView(View convertView,
    							ViewGroup parent,
    							UserBean ub,
    							boolean tapaUser)
    {
    	View v = null;
        PersonViewHolder holder;
        if (convertView == null) {
            holder = new PersonViewHolder(this);
            v = inflater.inflate(R.layout.layout_person_item, parent,false);
            holder.avatarView = (RoundedImageView) v
                .findViewById(R.id.person_item_avatar);
            holder.forumNameView = (TextView) v
                .findViewById(R.id.person_item_forum_name);
            holder.usernameView = (TextView) v
                .findViewById(R.id.person_item_username);
            holder.followButton = (FollowButton) v
                .findViewById(R.id.person_item_follow);

            holder.vipImage = (ImageView) v
                .findViewById(R.id.person_item_vip_img);
            holder.tapatalkUserImage = (ImageView) v
                .findViewById(R.id.person_item_tapauser_img);
            // Text size is set only on inflation; a recycled row keeps the size it already has.
            holder.forumNameView.setTextSize(13);

            holder.adminLogo = (ImageView) v.findViewById(R.id.admin_logo);
            holder.moderatorLogo = (ImageView) v.findViewById(R.id.moderator_logo);
            v.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
            v = convertView;
        }

        if(tapaUser)
        {
        	String url = ub.getTapaAvatarUrl();
        	ImageLoader.loadImage(url, holder.avatarView,
        			ThemeUtil.getThemedResource(this.context,
        				R.drawable.default_avatar, R.drawable.default_avatar_dark));
        }
        else
        {
        	// With no forum avatar URL the themed default image is set directly and the image
        	// loader is skipped.
        	if (StringUtils.isEmpty(ub.getForumAvatarUrl())) {
                holder.avatarView
                    .setImageResource(ThemeUtil.getThemedResource(this.context,
                    	R.drawable.default_avatar, R.drawable.default_avatar_dark));
            } else {
                String url = ub.getForumAvatarUrl();
                ImageLoader.loadImage(url, holder.avatarView,
                    ThemeUtil.getThemedResource(this.context,
                    	R.drawable.default_avatar, R.drawable.default_avatar_dark));
            }
        }

        if (StringUtils.isEmpty(ub.getLastActivity())) {
        	holder.forumNameView.setVisibility(View.GONE);
        } else {
        	holder.forumNameView.setVisibility(View.VISIBLE);
        	holder.forumNameView.setText(ub.getLastActivity());
        }




        if (tapaUser) {
        	holder.usernameView.setText(ub.getTapaUsername());
        } else if (ub.getForumUsername() == null) {
        	// Only a null forum username falls back to the placeholder string; an empty name is
        	// shown as it is.
        	holder.usernameView.setText(this.context.getResources().getString(R.string.conversation_no_participant_name));
        } else {
        	holder.usernameView.setText(ub.getForumUsername());
        }

        // VIP and tapatalk user badges are always hidden here
        StringUtils.isTapatalkFeatureEnabled();
        holder.vipImage.setVisibility(View.GONE);
        holder.tapatalkUserImage.setVisibility(View.GONE);

        StringUtils.isTapatalkFeatureEnabled();
        holder.followButton.setVisibility(View.GONE);

        return v;
    }

    /**
     * Appends after any existing rows rather than clearing; the next setUsers call with reset true
     * removes it.
     */
    public void addLoadingEntry() {
        addEntry(2, LOADING_VIEW_TAG);
    }

    private void addEntry(int viewType, Object item) {
        this.viewTypes.add(viewType);
        this.items.add(item);
    }

    /**
     * With reset true, 3 users and total 45, this makes 4 rows: the title ending in " (45)", then
     * three type 1 rows. With reset false and an empty list the rows stay unchanged, but
     * onlineCount still updates and the list is notified.
     */
    public void setUsers(List<UserBean> users, boolean reset, int total) {
        this.onlineCount = total;
        if (reset) {
            viewTypes.clear();
            items.clear();
        }
        if (users != null && users.size() > 0) {
            int size = users.size();
            if (reset) {
                addEntry(0,
                    this.context.getString(R.string.people_currently_online)
                        + " (" + this.onlineCount + ")");
            }
            for (int i = 0; i < size; i++) {
                addEntry(1, users.get(i));
            }
        } else if (reset) {
            addEntry(3, NO_DATA_VIEW_TAG);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with one type 5 message row.
     */
    public void showNoPermission() {
        viewTypes.clear();
        items.clear();
        addEntry(5, NO_DATA_VIEW_TAG);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or cleared.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // The ListView recycles views by type index, so this must exceed the largest type used;
        // types 0 to 5 need 6.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        int viewType = getItemViewType(position);
        View v = null;
        if (viewType == 0) {
            String title = (String) getItem(position);
            TitleViewHolder h = null;
            // A recycled view is reused only when its tag is a TitleViewHolder; any other view
            // gets a freshly inflated title layout.
            if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof TitleViewHolder)) {

                h = new TitleViewHolder(this);
                v = inflater.inflate(R.layout.people_online_title,parent,false);
                h.titleView = (TextView) v.findViewById(R.id.title_name);
                v.setTag(h);
            }else{
            	h = (TitleViewHolder) convertView.getTag();
            	v = convertView;
            }

            h.titleView.setText(title);
            return v;

        } else if (viewType == 1) {

            // online
            UserBean ub = (UserBean) getItem(position);
            return bindPersonView(convertView, parent, ub, false);

        } else if (viewType == 2) {
            // The loading row is built new on every call and never reuses convertView; its height
            // comes from a dimension resource.
            TapaTalkLoading view = new TapaTalkLoading(context, 1);
            view.setHeightInAbsListView(context.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
            v = view;
        } else if (viewType == 3 || viewType == 5) {

        	// Message rows are inflated on every call as well, so convertView is ignored for types
        	// 3 and 5.
        	v = inflater.inflate(R.layout.nodata_view,parent,false);
            TextView message = (TextView) v
                .findViewById(R.id.message_text);
            ImageView icon = (ImageView) v
                .findViewById(R.id.message_icon);
            if (viewType == 3) {
                message.setText(context
                    .getString(R.string.whosonlinenodata));
                icon.setImageResource(ThemeUtil.getThemedResource(context,
                    R.drawable.empty_icon_people, R.drawable.empty_icon_people_dark));
            } else if (viewType == 5) {
                message.setText(context
                    .getString(R.string.whosonlinenopermission));
                icon.setImageResource(ThemeUtil.getThemedResource(context,
                    R.drawable.forum_lock, R.drawable.forum_lock_dark));
            }

        } else if (viewType == 4) {
            // pending
            UserBean ub = (UserBean) getItem(position);
            v = bindPersonView(convertView, parent, ub,
                true);
            return v;
        } else {
            // For an unknown type the recycled view is returned unchanged, which may be null.
            return convertView;
        }
        // Only loading and message rows reach this line; title and person rows return earlier.
        v.setOnClickListener(null);
        return v;
    }

}
