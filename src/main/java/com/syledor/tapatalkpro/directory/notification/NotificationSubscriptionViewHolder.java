/*
 * Holds the views of one subscription notification row. These are the forum icon, title, time,
 * forum name, mute marker, unread marker, a user-info area with six fixed avatar slots and a user
 * count. All views are resolved once in the constructor. Both separator dots get their themed
 * drawable there.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public final class NotificationSubscriptionViewHolder extends RecyclerView.ViewHolder {
   /**
    * Container for the avatar slots and the count.
    */
   RelativeLayout userInfoLayout;

   TextView time;
   /**
    * Shown beside the avatar slots, which hold at most six users.
    */
   TextView userNumber;
   TextView title;
   TextView forumName;
   ImageView forumIcon;
   ImageView muteIcon;
   ImageView point;
   /**
    * Separator placed next to the mute icon; it uses the same drawable pair as the plain point.
    */
   ImageView mutePoint;
   /**
    * Layout that wraps the row's displayed items.
    */
   LinearLayout displayItemLayout;
   /**
    * The six user icons are fixed slots, user_icon1 to user_icon6, with no list or adapter behind
    * them.
    */
   ImageView userIcon1;
   ImageView userIcon2;
   ImageView userIcon3;
   ImageView userIcon4;
   ImageView userIcon5;
   ImageView userIcon6;
   View unreadIcon;


   public NotificationSubscriptionViewHolder(View view) {
      super(view);
      this.forumIcon = (ImageView) view.findViewById(R.id.notificationsubscription_forumicon);
      this.title = (TextView) view.findViewById(R.id.notificationsubscription_title);
      this.time = (TextView) view.findViewById(R.id.notificationsubscription_time);
      this.point = (ImageView) view.findViewById(R.id.notificationsubscription_point);
      this.forumName = (TextView) view.findViewById(R.id.notificationsubscription_forumname);
      this.mutePoint = (ImageView) view.findViewById(R.id.notificationsubscription_mutepoint);
      this.muteIcon = (ImageView) view.findViewById(R.id.notificationsubscription_muteicon);
      this.unreadIcon = view.findViewById(R.id.notification_unreadicon);
      this.userInfoLayout = (RelativeLayout) view.findViewById(R.id.notificationsubscription_userinfo);
      this.displayItemLayout = (LinearLayout) view.findViewById(R.id.notificationsubscription_displayitemlayout);
      this.userIcon1 = (ImageView) view.findViewById(R.id.user_icon1);
      this.userIcon2 = (ImageView) view.findViewById(R.id.user_icon2);
      this.userIcon3 = (ImageView) view.findViewById(R.id.user_icon3);
      this.userIcon4 = (ImageView) view.findViewById(R.id.user_icon4);
      this.userIcon5 = (ImageView) view.findViewById(R.id.user_icon5);
      this.userIcon6 = (ImageView) view.findViewById(R.id.user_icon6);
      this.userNumber = (TextView) view.findViewById(R.id.user_number);
      // Both dots are themed here so binding code need not set them on each row.
      this.point.setImageDrawable(ThemeUtil.getDrawableByTheme(view.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
      this.mutePoint.setImageDrawable(ThemeUtil.getDrawableByTheme(view.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
   }
}
