/*
 * Drives the create-group RecyclerView: getItemViewType decides each row's type,
 * onCreateViewHolder builds the matching holder with the shared CreateGroupListener, and
 * onBindViewHolder lets FeedAdapter bind first and then fills the header from its FeedItem. Type
 * codes 1 to 3 are handled here and all others go to FeedAdapter. selectedColor is the one piece
 * of state the adapter shares with a holder.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * A list that mixes a FeedItem (the header), the marker strings "color" and "settings", and
 * feed entries that the base adapter handles.
 */
public final class CreateGroupAdapter extends FeedAdapter {
    private ArrayList entries = new ArrayList();
    private Activity activity;
    private CreateGroupListener listener;
    /**
     * Last color picked, written and read by ColorViewHolder2; while it is null or empty the
     * picker starts on the forum color.
     */
    String selectedColor;

    /**
     * Keeps the caller's list itself rather than a copy, so the adapter sees later changes made to
     * that list.
     */
    public CreateGroupAdapter(Activity act, ArrayList objects, CreateGroupListener listener) {
        super(act);
        this.activity = act;
        this.entries = objects;
        this.listener = listener;
    }

    public final int getItemCount() {
        return entries.size();
    }

    /**
     * Markers are matched with equals, so any entry equal to "color" maps to 2; for the entries
     * [FeedItem, "color", "settings"] the types are 1, 2, 3.
     */
    public final int getItemViewType(int position) {
        if (entries.get(position) instanceof FeedItem) {
            return 1;
        } else if ("color".equals(entries.get(position))) {
            return 2;
        } else if ("settings".equals(entries.get(position))) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The base class binds every position first; only the header type gets extra binding
        // below, so color and settings rows keep whatever state their holders already have.
        super.onBindViewHolder(holder, position);


        if (1 == getItemViewType(position)) {
            HeaderViewHolder vh =  (HeaderViewHolder)holder;
            FeedItem item = (FeedItem) entries.get(position);
            vh.groupName.setText(item.title);

            if (!StringUtils.isEmpty(item.cover)) {
                ImageLoader.displayImage(item.cover, vh.backgroundImage);
            }else {
                // Both calls clear a reused header, so an earlier cover does not stay visible when
                // this item has none.
                vh.backgroundImage.setImageResource(android.R.color.transparent);
                vh.backgroundImage.setImageDrawable(null);
            }

            // With a logo the edit badge shows and the camera hides; without one it is the
            // reverse, and the icon image is cleared.
            if (!StringUtils.isEmpty(item.logo)) {
                vh.editLogoIcon.setVisibility(View.VISIBLE);
                vh.cameraIcon.setVisibility(View.GONE);
                ImageLoader.displayIcon(item.logo, vh.forumIcon, 0);
            }else {
                vh.editLogoIcon.setVisibility(View.GONE);
                vh.cameraIcon.setVisibility(View.VISIBLE);
                vh.forumIcon.setImageResource(android.R.color.transparent);
                vh.forumIcon.setImageDrawable(null);
            }

            if (!StringUtils.isEmpty(item.cover)){
                vh.coverText.setText(vh.context.getString(R.string.edit_cover_photo));
            }else {
                vh.coverText.setText(vh.context.getString(R.string.add_cover_photo));
            }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        if (1 == type) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_header_lay, parent, false), listener);
        } else if (2 == type) {
            // Passes this adapter so the holder can read and write selectedColor.
            return new ColorViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_color_vh, parent, false), this, listener);
        } else if (3 == type) {
            return new SettingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_settings_vh, parent, false), listener);
        } else {
            return super.onCreateViewHolder(parent, type);
        }
    }
}
