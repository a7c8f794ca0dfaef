/*
 * Turns a public profile into flat rows for a ListView. setProfile and showEmptyView rebuild two
 * parallel lists: rows holds each row's ItemClickTag and types holds its view type, and getView
 * and the adapter callbacks read both by position. Account rows are added before forum rows, and a
 * forum already shown as an account is left out. getView picks a layout by type and fills it,
 * using the user's own forums to mark the ones they share and the profile's forum list to name
 * each account's forum.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list under an app account's public profile: a "forums" section with the member's forum
 * accounts (view type 2, opening the forum profile) and the other forums they follow (type 1,
 * marked when the user has the forum too), or one placeholder row (type 3) for an empty or locked
 * profile. Every row's item is an ItemClickTag, so the host finds the tapped object.
 */
public class ProfileListAdapter extends BaseAdapter {
    /**
     * These numbers double as indices into the list's view recycling pools, so they must stay 0 to
     * 3.
     */
    static final int TYPE_TITLE = 0;
    static final int TYPE_FORUM = 1;
    static final int TYPE_ACCOUNT = 2;
    static final int TYPE_EMPTY = 3;

    /** Set when the user opened something that may change the profile; the host reloads then. */
    public boolean needRefresh;

    private final BaseActivity activity;
    private final ProfileListHost host;
    private final List<TapatalkForum> myForums;
    private final List<String> myForumIds;
    /**
     * rows and types always have the same length, and index i of both describes row i.
     */
    private final List<ItemClickTag> rows = new ArrayList<ItemClickTag>();
    private final List<Integer> types = new ArrayList<Integer>();
    /**
     * Kept from the last setProfile call for forumName; it is never null.
     */
    private List<TapatalkForum> profileForums = new ArrayList<TapatalkForum>();

    public ProfileListAdapter(BaseActivity activity, ProfileListHost host, List<TapatalkForum> myForums,
                              List<String> myForumIds, PublicProfilesBean profile) {
        this.activity = activity;
        this.host = host;
        this.myForums = myForums;
        this.myForumIds = myForumIds;
    }

    public void setProfile(PublicProfilesBean profile) {
        // Rebuilds everything from scratch; the profile must not be null.
        rows.clear();
        types.clear();
        Set<String> shown = new HashSet<String>();
        List<PublicProfilesForumAccount> accounts = profile.getPublicProfilesForumAccounts();
        List<TapatalkForum> forums = profile.getTapatalkForums();
        profileForums = forums == null ? new ArrayList<TapatalkForum>() : forums;
        // The section title is added only when at least one account or forum follows it.
        if ((accounts != null && !accounts.isEmpty()) || (forums != null && !forums.isEmpty())) {
            add(TYPE_TITLE, activity.getString(R.string.forums));
        }
        if (accounts != null) {
            for (PublicProfilesForumAccount account : accounts) {
                add(TYPE_ACCOUNT, account);
                // Records each account's forum id so that the same forum is not listed twice.
                shown.add(account.getFid());
            }
        }
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                // Ids are compared as strings, so a forum with id 12 is skipped when an account
                // has fid "12"; null entries are dropped.
                if (forum != null && !shown.contains(String.valueOf(forum.getId()))) {
                    add(TYPE_FORUM, forum);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** "view_object_no_permission" for a locked profile, anything else for one with nothing to show. */
    public void showEmptyView(String key) {
        rows.clear();
        types.clear();
        // The key is stored as the row's item, and getView decides from it whether the profile is
        // locked or just empty.
        add(TYPE_EMPTY, key);
        notifyDataSetChanged();
    }

    private void add(int type, Object item) {
        ItemClickTag tag = new ItemClickTag(host);
        tag.item = item;
        // This equals the index the tag is about to take in rows.
        tag.position = rows.size();
        rows.add(tag);
        types.add(type);
    }

    private boolean isMine(TapatalkForum forum) {
        // The id list is checked first, then the forum list, and a match in either counts.
        String id = String.valueOf(forum.getId());
        if (myForumIds != null && myForumIds.contains(id)) {
            return true;
        }
        if (myForums != null) {
            for (TapatalkForum mine : myForums) {
                if (mine != null && id.equals(String.valueOf(mine.getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * The host reads the item of a tapped row before opening it; a forum profile opened from here
     * may be followed or changed, so the host reloads on its return.
     */
    @Override
    public Object getItem(int position) {
        if (types.get(position) == TYPE_ACCOUNT || types.get(position) == TYPE_FORUM) {
            needRefresh = true;
        }
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever setProfile runs.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four type constants, because the list keeps one pool of recycled views
        // per type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Since the type is returned here, the convertView that getView receives always comes from
        // a row of the same type and layout.
        return types.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        int type = types.get(position);
        // Titles and the placeholder cannot be tapped or selected.
        return type == TYPE_FORUM || type == TYPE_ACCOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        Object item = rows.get(position).item;
        // Themed fallback image passed to the image loader for both forum and account rows.
        int defaultAvatar = ThemeUtil.getThemedResource(activity, R.drawable.default_avatar, R.drawable.default_avatar_dark);
        switch (types.get(position)) {
            case TYPE_TITLE: {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.profile_item_section, parent, false);
                ((TextView) view.findViewById(R.id.profile_item_section_tv)).setText((String) item);
                return view;
            }
            case TYPE_FORUM: {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.fav_forum_item, parent, false);
                TapatalkForum forum = (TapatalkForum) item;
                ((TextView) view.findViewById(R.id.favforum_forum_title_tv)).setText(forum.getName());
                ImageLoader.loadImage(forum.getIconUrl(), (ImageView) view.findViewById(R.id.favforum_forum_logo_iv), defaultAvatar);
                // The marker is shown only for forums the user also has.
                view.findViewById(R.id.favforum_more_iv).setVisibility(isMine(forum) ? View.VISIBLE : View.GONE);
                return view;
            }
            case TYPE_ACCOUNT: {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.layout_person_item, parent, false);
                PublicProfilesForumAccount account = (PublicProfilesForumAccount) item;
                ((TextView) view.findViewById(R.id.person_item_username)).setText(account.getUsername());
                ((TextView) view.findViewById(R.id.person_item_forum_name)).setText(forumName(account.getFid()));
                ImageLoader.loadImage(account.getAvatar(), (ImageView) view.findViewById(R.id.person_item_avatar), defaultAvatar);
                // The follow button of the shared person layout is always hidden here.
                view.findViewById(R.id.person_item_follow).setVisibility(View.GONE);
                return view;
            }
            // Covers TYPE_EMPTY, the only remaining type.
            default: {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.public_profile_nodata_view, parent, false);
                // Any other key, null included, shows the no-additional-info image and text.
                boolean locked = "view_object_no_permission".equals(item);
                ((ImageView) view.findViewById(R.id.iv_lock)).setBackgroundResource(locked
                        ? ThemeUtil.getThemedResource(activity, R.drawable.forum_lock, R.drawable.forum_lock_dark)
                        : R.drawable.profile_no_addition);
                ((TextView) view.findViewById(R.id.public_profiles_fragment_nodata_message)).setText(locked
                        ? R.string.public_profiles_lock : R.string.public_profile_no_additional);
                return view;
            }
        }
    }

    /** The name of the forum of an account, when the profile lists that forum too. */
    private String forumName(String fid) {
        // Linear search over the profile's forums. An account whose fid is not among them, for
        // example "7" with no forum 7 listed, gets an empty name.
        for (TapatalkForum forum : profileForums) {
            if (forum != null && String.valueOf(forum.getId()).equals(fid)) {
                return forum.getName();
            }
        }
        return "";
    }
}
