/*
 * Holds the header row's views, which CreateGroupAdapter fills from a FeedItem, and turns taps on
 * the logo and on the cover text into CreateGroupListener calls.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

final class HeaderViewHolder extends RecyclerView.ViewHolder{

    /**
     * Used by the adapter to load the add or edit cover-photo text.
     */
    Context context;
    ImageView backgroundImage, coverImage;
    RoundedImageView forumIcon;
    ImageView cameraIcon;
    ImageView editLogoIcon;
    TextView groupName, coverText;

    HeaderViewHolder(View itemView, final CreateGroupListener listener) {
        super(itemView);
        context = itemView.getContext();
        backgroundImage = (ImageView) itemView.findViewById(R.id.iv_homebg);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_homecover);
        forumIcon = (RoundedImageView) itemView.findViewById(R.id.forum_icon);
        cameraIcon = (ImageView) itemView.findViewById(R.id.camera);
        editLogoIcon = (ImageView) itemView.findViewById(R.id.edit_logo);
        groupName = (TextView) itemView.findViewById(R.id.group_name);
        coverText = (TextView) itemView.findViewById(R.id.cover_txt);
        // Gives the icon a white background from the app's colors, behind whatever logo the
        // adapter loads.
        forumIcon.setBackgroundColor(ActivityCompat.getColor(itemView.getContext(), R.color.all_white));

        forumIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                listener.onLogoClick();
            }
        });

        // Only the cover text triggers onCoverClick, and neither image view does.
        coverText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                listener.onCoverClick();
            }
        });

    }
}
