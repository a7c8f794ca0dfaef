/*
 * Holds the views of one post-status notification row: user avatar, text, time, forum name, unread
 * marker and liked photo. All are looked up once in the constructor.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class NotificationPostStatusViewHolder extends RecyclerView.ViewHolder {

   /**
    * Fields are package-private so classes in this package can fill them when binding a row.
    */
   RoundedImageView userIcon;
   TextView content;
   TextView time;
   ImageView point;
   TextView forumName;
   View unreadIcon;
   ImageView likedPhoto;

   public NotificationPostStatusViewHolder(View view) {
      super(view);
      this.userIcon = (RoundedImageView) view.findViewById(R.id.notificationpoststatus_usericon);
      this.content = (TextView) view.findViewById(R.id.notificationpoststatus_content);
      this.time = (TextView) view.findViewById(R.id.notificationpoststatus_time);
      this.point = (ImageView) view.findViewById(R.id.notificationpoststatus_point);
      this.forumName = (TextView) view.findViewById(R.id.notificationpoststatus_forumname);
      this.unreadIcon = view.findViewById(R.id.notification_unreadicon);
      this.likedPhoto = (ImageView) view.findViewById(R.id.liked_photo);
      // The dot separator gets its theme-dependent drawable once per holder, not on every bind.
      this.point.setImageDrawable(ThemeUtil.getDrawableByTheme(view.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
   }
}
