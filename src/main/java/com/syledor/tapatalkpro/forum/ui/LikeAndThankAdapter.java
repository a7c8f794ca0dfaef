/*
 * Binds each user map in the list to a row showing the user's name and, when avatars are enabled,
 * an avatar image. The avatar URL is built from the forum status and the user id. Rows are
 * inflated from likeandthank_layout, and their views are cached in a LikeAndThankViewHolder stored
 * as the row's tag, so recycled rows skip the view lookups. The count, items and ids all come
 * straight from the list passed to the constructor.
 */
package com.syledor.tapatalkpro.forum.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.composer.BanActionHandler;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LikeAndThankAdapter extends BanActionHandler {
    private BaseActivity activity;
    private ForumStatus forumStatus;
    private ArrayList<HashMap> userMaps;

    @Override
    public final void handleResponse(EngineResponse engineResponse) {
    }

    @Override
    public final void clear() {
    }

    public LikeAndThankAdapter(Activity activity, ForumStatus forumStatus, ArrayList<HashMap> users) {
        super(activity);
        // Throws ClassCastException unless the given activity is a BaseActivity.
        this.activity = (BaseActivity) activity;
        // Dereferences forumStatus, so a null status fails here with a NullPointerException.
        forumStatus.getUrl();
        this.forumStatus = forumStatus;
        this.userMaps = users;
    }

    @Override
    public final int getCount() {
        return this.userMaps.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.userMaps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so they match a given user only while the list is not reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LikeAndThankViewHolder holder = null;
        // A recycled view is reused only if its tag is a LikeAndThankViewHolder. A missing view,
        // or one with any other tag, gets a fresh inflation and a new holder.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LikeAndThankViewHolder)) {
            holder = new LikeAndThankViewHolder(this, (byte) 0);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.likeandthank_layout, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.divider = (ImageView) convertView.findViewById(R.id.divice);
            // The divider drawable follows the light or dark theme.
            holder.divider.setBackgroundResource(ThemeUtil.getThemedResource(this.activity, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            ThemeUtil.applyTextStyle(this.activity, holder.userName);
            convertView.setTag(holder);
        } else {
            holder = (LikeAndThankViewHolder)convertView.getTag();
        }
        // The name is set only when the username entry is non-null and not empty.
        if (this.userMaps.get(position).get("username") != null && !this.userMaps.get(position).get("username").equals("")) {
            ResponseMap responseMap = new ResponseMap(this.userMaps.get(position));
            holder.userName.setText(responseMap.getString("username", ""));
        }
        // The avatar loads only when the setting allows it and a userid exists. The light or dark
        // default avatar is passed to the loader according to the theme. Otherwise the image view
        // is removed from the layout with GONE.
        if (ThemeSettings.isAvatarEnabled(this.activity) && this.userMaps.get(position).get("userid") != null) {
            ImageLoader.displayImage(AvatarLoader.getAvatarUrl(this.forumStatus, (String)this.userMaps.get(position).get("userid")), holder.avatar, ThemeSettings.isLightTheme(this.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            return convertView;
        } else {
            holder.avatar.setVisibility(View.GONE);
        }
        return convertView;
    }

}
