/*
 * Holds the views of one message-tab row and sets up the parts of that row that do not depend on
 * the item, leaving per-item text and icons to the binder. The constructor looks up each child
 * once, applies the theme-dependent dot drawable and a blue badge background, and hides the
 * username and title lines. With the title above it gone, the content's top margin is zeroed so
 * the text starts at the top of its block.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tapatalkpro.util.tk.TkThemeUtil;
import com.tapatalk.fiatforumcom.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    RoundedImageView userIcon;
    private TextView username;
    private TextView title;
    TextView content;
    TextView time;
    ImageView point;
    TextView forumName;
    private BadgeView badge;
    View unreadIcon;

    public MessageViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.userIcon = (RoundedImageView) view.findViewById(R.id.notificationmessage_usericon);
        this.username = (TextView) view.findViewById(R.id.notificationmessage_username);
        this.title = (TextView) view.findViewById(R.id.notificationmessage_title);
        this.content = (TextView) view.findViewById(R.id.notificationmessage_content);
        this.time = (TextView) view.findViewById(R.id.notificationmessage_time);
        this.point = (ImageView) view.findViewById(R.id.notificationmessage_point);
        this.forumName = (TextView) view.findViewById(R.id.notificationmessage_forumname);
        this.badge = (BadgeView) view.findViewById(R.id.badge_number);
        this.unreadIcon = view.findViewById(R.id.notification_unreadicon);
        this.point.setImageDrawable(TkThemeUtil.getDrawableByTheme(this.context, R.drawable.topic_point, R.drawable.topic_point_dark));
        this.badge.setBackground(12, ActivityCompat.getColor(this.context, R.color.background_blue_26));
        // Both lines are hidden for every message row created here; nothing in this class shows
        // them again.
        this.username.setVisibility(View.GONE);
        this.title.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = this.content.getLayoutParams();
        // The margin can only be changed when the parent supplies margin params; with any other
        // params the content keeps its layout spacing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
            this.content.setLayoutParams(params);
        }

    }
}
