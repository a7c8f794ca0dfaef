/*
 * Fills a list of chat room participants. Each row shows the user's name, a VIP badge when isVip
 * is true, a role logo and an avatar thumbnail. Rows are recycled through a ChatUserViewHolder
 * that is created once per inflated view and kept as its tag, so every field that can differ
 * between users is set again on each call.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class ChatUserAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor; the adapter keeps that reference, so later
     * changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList<BUser> users = new ArrayList<>();
    private Context context;
    final ChatUsersFragment fragment;

    public ChatUserAdapter(ChatUsersFragment chatUsersFragment, Context context, ArrayList<BUser> participates) {
        this.fragment = chatUsersFragment;
        this.context = context;
        this.users = participates;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell users apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChatUserViewHolder holder;
        BUser user = (BUser) getItem(position);
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ChatUserViewHolder(this);
            view = LayoutInflater.from(this.context).inflate(R.layout.chat_user_item, null);
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.avater_bg);
            holder.nameView = (TextView) view.findViewById(R.id.participatesUser);
            holder.adminLogo = (ImageView) view.findViewById(R.id.admin_logo);
            holder.vipLogo = (ImageView) view.findViewById(R.id.vip_logo);
            // Runs only when the row is created; whether the badge shows for a given user is
            // decided below on every call.
            VipBadgeHelper.showVipBadge(this.fragment.getActivity(), holder.vipLogo);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChatUserViewHolder) convertView.getTag();
        }
        // An empty name clears the previous text, so a recycled row does not show another
        // user's name.
        if (!StringUtils.isEmpty(user.getName())) {
            holder.nameView.setText(user.getName());
        } else {
            holder.nameView.setText("");
        }
        if (user.isVip()) {
            holder.vipLogo.setVisibility(View.VISIBLE);
        } else {
            holder.vipLogo.setVisibility(View.GONE);
        }
        // A role of 0 or below hides the logo; role 1 gets the moderator logo, and any higher
        // role, such as 2, gets the admin logo.
        if (user.getRole() > 0) {
            holder.adminLogo.setVisibility(View.VISIBLE);
            if (user.getRole() == 1) {
                holder.adminLogo.setImageResource(R.drawable.moderator_logo);
            } else {
                holder.adminLogo.setImageResource(R.drawable.chat_admin_logo);
            }
        } else {
            holder.adminLogo.setVisibility(View.GONE);
        }
        // The fallback avatar depends on the theme: the transparent default for the grey theme and
        // the dark default otherwise.
        com.syledor.tools.ImageLoader.display(user.getPictureThumbnail(), holder.avatarView, ThemeSettings.isGreyTheme(this.context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
        return view;
    }
}
