/*
 * Row holder for a subforum: icon, subscribed marker, name and description views are found once at
 * creation, and the icon is configured as a rounded-corner, center-cropped image rather than an
 * oval.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

final class SubforumViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView icon;

    ImageView subscribedIcon;
    TextView name;
    TextView description;

    public SubforumViewHolder(View itemView) {
        super(itemView);

        icon = (RoundedImageView) itemView.findViewById(R.id.subforum_icon);
        subscribedIcon = (ImageView) itemView.findViewById(R.id.subforum_item_subscribedicon);
        name = (TextView) itemView.findViewById(R.id.subforum_name);
        description = (TextView) itemView.findViewById(R.id.subforum_des);
        icon.setOval(false);
        icon.setCornerRadius(R.dimen.dimen_2);
        // CENTER_CROP fills the icon's bounds and trims the overflow, so icons of any aspect ratio
        // show at the same size.
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
