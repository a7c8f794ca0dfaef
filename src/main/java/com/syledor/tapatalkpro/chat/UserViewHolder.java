/*
 * Holds the views of one user row in UserSearchAdapter, found once at creation so binding can
 * reach the avatar, name, VIP and tt icons, description and selection mark directly.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class UserViewHolder extends RecyclerView.ViewHolder {
    final UserSearchAdapter adapter;
    View participatesView;
    RoundedImageView avatarView;
    TextView nameText;
    ImageView vipIcon;

    ImageView ttIcon;
    TextView descriptionText;
    View divider;
    ImageView selectIcon;

    public UserViewHolder(UserSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        participatesView = view.findViewById(R.id.participates);
        avatarView = (RoundedImageView) view.findViewById(R.id.avater_bg);
        nameText = (TextView) view.findViewById(R.id.participatesUser);
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon);

        ttIcon = (ImageView) view.findViewById(R.id.tt_icon);
        descriptionText = (TextView) view.findViewById(R.id.description);
        divider = view.findViewById(R.id.participates_diver);
        // INVISIBLE keeps the divider's space in the layout; the adapter never touches it again,
        // so it stays hidden on every row.
        divider.setVisibility(View.INVISIBLE);
        selectIcon = (ImageView) view.findViewById(R.id.select);

    }
}
