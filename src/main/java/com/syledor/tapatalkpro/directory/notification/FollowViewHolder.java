/*
 * Caches the child views of one row in the follow list so they are found only once, not on every
 * bind. The constructor looks up each child in the inflated row. The package-private fields are
 * then filled by the notification binder when the adapter binds a follow item. Both dot icons get
 * their theme-matched drawable here, at creation, so binding does not have to set them.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.TkThemeUtil;
import com.tapatalk.fiatforumcom.R;

public final class FollowViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView time;
    ImageView point;
    TextView forumName;

    ImageView forumIcon;

    ImageView mutePoint;
    ImageView muteIcon;
    private RelativeLayout userInfo;
    View unreadIcon;
    private LinearLayout displayLayout;

    public FollowViewHolder(View itemView) {
        super(itemView);

        this.forumIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_forumicon);
        this.title = (TextView) itemView.findViewById(R.id.notificationsubscription_title);
        this.time = (TextView) itemView.findViewById(R.id.notificationsubscription_time);
        this.point = (ImageView) itemView.findViewById(R.id.notificationsubscription_point);
        this.forumName = (TextView) itemView.findViewById(R.id.notificationsubscription_forumname);
        this.mutePoint = (ImageView) itemView.findViewById(R.id.notificationsubscription_mutepoint);
        this.muteIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_muteicon);
        this.userInfo = (RelativeLayout) itemView.findViewById(R.id.notificationsubscription_userinfo);
        this.unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        this.displayLayout = (LinearLayout) itemView.findViewById(R.id.notificationsubscription_displayitemlayout);
        // The drawable is chosen from the row's own context, between the light and the dark
        // variant of the dot.
        this.point.setImageDrawable(TkThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        this.mutePoint.setImageDrawable(TkThemeUtil.getDrawableByTheme(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
    }
}
