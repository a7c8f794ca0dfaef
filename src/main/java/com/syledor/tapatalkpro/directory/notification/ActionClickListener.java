/*
 * Handles a tap on one row of a notification's action menu by turning the clicked position back
 * into the action string the menu adapter shows, then acting on it. Unsubscribe hands the
 * notification to the handler's dismissNotification. Mute and unmute change the push setting that
 * matches the notification's type, then flip the item's mute flag, store it through
 * AppUtil.updateNotification and refresh the handler's list. Hide records the forum as hidden and
 * deletes the notification. The listener reads the handler's context, forumManager and adapter
 * fields directly, so the handler must have been built with an activity.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.action.subforum.SubforumMuteManager;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.settings.HiddenForumSettings;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.api.ApiUrls;

final class ActionClickListener implements DialogInterface.OnClickListener {
   /**
    * Handler that opened the dialog; its context, forumManager and adapter back every action
    * below.
    */
   final NotificationHandler owner;
   /**
    * This is the same adapter the dialog list was built from, so a clicked position maps to the
    * action label that was shown at that row.
    */
   final MoreActionAdapter dialogAdapter;
   /**
    * Notification the menu was opened for; mute and unmute change its mute status in place.
    */
   final NotificationData notificationData;

   ActionClickListener(NotificationHandler handler, MoreActionAdapter actionAdapter, NotificationData data) {
      this.owner = handler;
      this.dialogAdapter = actionAdapter;
      this.notificationData = data;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // which is the clicked list position. When the label matches none of the four actions,
      // nothing happens.
      String action = this.dialogAdapter.getItemAt(which);
      if(action.equalsIgnoreCase(MoreActionAdapter.UNSUBSCRIBE_ACTION)) {
         this.owner.dismissNotification(this.notificationData);
      } else if(MoreActionAdapter.MUTE_ACTION.equalsIgnoreCase(action)) {
         TapatalkForum forum;
         SharedPreferences.Editor editor;
         // The follows_topic and follows_tt_topic types skip to the else branch. That branch
         // switches the account-wide NT_FOLLOW setting off instead of muting a single item.
         if(!"follows_topic".equals(this.notificationData.getNotificationType()) && !"follows_tt_topic".equals(this.notificationData.getNotificationType())) {
            // Chat summaries map to the recommended-topic push setting. It is saved as 0 and
            // mirrored as false in the pushsetting_remote_cache preferences.
            if("chat_summary".equals(this.notificationData.getNotificationType())) {
               (new PushSettingsManager(this.owner.context)).saveRecommendTopicSetting("NotificationRecommendedTopic", 0);
               editor = this.owner.context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
               editor.putBoolean("pushsetting_recommend_topic", false);
               editor.apply();
            } else {
               String forumId = this.notificationData.getForumId();
               forum = this.owner.forumManager.getForumById(this.owner.context, forumId);
               // If the forum manager does not know the forum, no setting changes, but the item is
               // still marked muted below.
               if(forum != null) {
                  if("newtopic".equals(this.notificationData.getNotificationType())) {
                     // Looks up the notification's subforum among the forum's subscribed
                     // subforums; the result may be null.
                     Subforum subforum = forum.getSubscrebeSubForumBySFid(this.notificationData.getSubForumId());
                     SubforumMuteManager muteManager = new SubforumMuteManager(this.owner.context);
                     if(subforum != null) {
                        muteManager.muteSubforum(forum, subforum);
                     } else {
                        muteManager.subscribeSubforum(forum, this.notificationData.getSubForumId());
                     }
                  } else if("sub".equals(this.notificationData.getNotificationType())) {
                     (new SubforumMuteManager(this.owner.context)).muteTopic(forum, this.notificationData.getId());
                  } else if("blog".equals(this.notificationData.getNotificationType())) {
                     (new PushSettingsManager(this.owner.context)).saveRecommendTopicSetting("NotificationRecommendedTopic", 0);
                  }
               }
            }
         } else {
            // The preference is written first, then the same value 0 is sent to the server. The
            // null callback means the response is not handled here.
            PreferenceUtil.getPreferences(this.owner.context).edit().putBoolean("NT_FOLLOW", false).apply();
            String url = ApiUrls.getUserSettingIntUrl(this.owner.context, "NT_FOLLOW", 0);
            UrlRequester.requestWithCallback(this.owner.context, url, null);
         }

         // This runs after every mute branch, including one that changed nothing because the forum
         // was missing, so the list always shows the muted state.
         this.notificationData.setMuteStatus(true);
         AppUtil.updateNotification(this.notificationData);
         // The adapter is optional; the handler may have none set.
         if(this.owner.adapter != null) {
            this.owner.adapter.notifyDataSetChanged();
         }
      } else if(MoreActionAdapter.UNMUTE_ACTION.equalsIgnoreCase(action)) {
         TapatalkForum forum;
         SharedPreferences.Editor editor;
         // Mirrors the mute branch, with 1 and true values and the unmute or unsubscribe calls in
         // place of the mute ones.
         if(!"follows_topic".equals(this.notificationData.getNotificationType()) && !"follows_tt_topic".equals(this.notificationData.getNotificationType())) {
            if("chat_summary".equals(this.notificationData.getNotificationType())) {
               (new PushSettingsManager(this.owner.context)).saveRecommendTopicSetting("NotificationRecommendedTopic", 1);
               editor = this.owner.context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
               editor.putBoolean("pushsetting_recommend_topic", true);
               editor.apply();
            } else {
               forum = this.owner.forumManager.getForumById(this.owner.context, this.notificationData.getForumId());
               if(forum != null) {
                  if("newtopic".equals(this.notificationData.getNotificationType())) {
                     Subforum subforum = forum.getSubscrebeSubForumBySFid(this.notificationData.getSubForumId());
                     SubforumMuteManager muteManager = new SubforumMuteManager(this.owner.context);
                     if(subforum != null) {
                        muteManager.unmuteSubforum(forum, subforum);
                     } else {
                        muteManager.unsubscribeSubforum(forum, this.notificationData.getSubForumId());
                     }
                  } else if("sub".equals(this.notificationData.getNotificationType())) {
                     (new SubforumMuteManager(this.owner.context)).unmuteTopic(forum, this.notificationData.getId());
                  } else if("blog".equals(this.notificationData.getNotificationType())) {
                     (new PushSettingsManager(this.owner.context)).saveRecommendTopicSetting("NotificationRecommendedTopic", 1);
                  }
               }
            }
         } else {
            PreferenceUtil.getPreferences(this.owner.context).edit().putBoolean("NT_FOLLOW", true).apply();
            String url = ApiUrls.getUserSettingIntUrl(this.owner.context, "NT_FOLLOW", 1);
            UrlRequester.requestWithCallback(this.owner.context, url, null);
         }

         // As in the mute branch, the flag is cleared and stored even when no setting was changed.
         this.notificationData.setMuteStatus(false);
         AppUtil.updateNotification(this.notificationData);
         if(this.owner.adapter != null) {
            this.owner.adapter.notifyDataSetChanged();
         }
      } else if(MoreActionAdapter.HIDE_ACTION.equalsIgnoreCase(action)) {
         // Uses a new ForumManager rather than the handler's. When the forum is missing, hiding is
         // skipped but the notification is still deleted.
         TapatalkForum forum = (new ForumManager()).getForumById(this.owner.context, this.notificationData.getForumId());
         if(forum != null) {
            String userId = forum.getUserId();
            // The forum is recorded as hidden twice: once for the user and once more keyed also by
            // site type.
            HiddenForumSettings.hideForum(this.owner.context, forum.getId().intValue(), userId);
            HiddenForumSettings.hideForumBySiteType(this.owner.context, forum.getId().intValue(), userId, forum.getSiteType());
         }

         // deleteNotification sends the delete request and removes the list item. It does not
         // start the forum-status work that dismissNotification runs.
         this.owner.deleteNotification(this.notificationData);
      }

   }
}
