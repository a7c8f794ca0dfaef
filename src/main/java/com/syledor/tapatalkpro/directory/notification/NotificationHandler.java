/*
 * Drives taps and menus on the notification list. handleNotificationClick clears a notification's
 * unread and badge state, then routes it by type to a chat, topic, subforum, conversation,
 * private-message, profile or blog screen. createActionDialog builds either the per-item action
 * menu or a delete confirmation, whose listeners call back into dismissNotification and
 * deleteNotification. Deletion removes the item from the attached adapter and sends a server
 * request whose callback posts a removal event. Dismissal also loads the forum status so
 * ForumSubscriber can undo the related subscription, and the stored badge count drops for unread
 * items without going below zero.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.actionmenu.EmailDialogs;
import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class NotificationHandler {
   /**
    * Optional list adapter. Every use is null-checked, so without one only the list refresh is
    * skipped.
    */
   NotificationAdapter adapter;
   private LabelProvider typeProvider;
   /**
    * Activity used for preferences, dialogs and starting screens. The no-argument constructor
    * leaves it null; of the public methods, only setAdapter and clearNotificationFromIntent never
    * read it.
    */
   BaseActivity context;
   ForumManager forumManager = new ForumManager();
   /**
    * Set on each ordinary click from the item's unread flag, before that flag is cleared. This
    * lets openTopic open items that were unread at their post.
    */
   private boolean openAtUnreadPost;

   public NotificationHandler() {
   }

   public NotificationHandler(BaseActivity activity) {
      this.context = activity;
   }

   /**
    * Only unread items count toward the badge. A positive stored count is lowered by one, so 3
    * becomes 2 while 0 stays 0, and the badge is refreshed only when the count changed.
    */
   private void decrementBadgeCount(NotificationData data) {
      if(data.isUnread()) {
         int badgeNumber = PreferenceUtil.getPreferences(this.context).getInt("notification_badgenumber", 0);
         if(badgeNumber > 0) {
            PreferenceUtil.getPreferences(this.context).edit().putInt("notification_badgenumber", badgeNumber - 1).apply();
            AppUtil.refreshBadge();
         }
      }

   }

   /**
    * Uses the first listed user: a positive account id opens the public profile, otherwise a forum
    * profile is built from the username and user id. A null or empty user list does nothing.
    */
   private void openUserProfile(NotificationData data) {
      if(data.getUserList() != null && data.getUserList().size() > 0) {
         UserInfo user = data.getUserList().get(0);
         if(user.getUserAuid() > 0) {
            PublicProfilesActivity.openProfile(this.context, String.valueOf(user.getUserAuid()), "data_from_notification_metab");
         } else {
            (new OpenForumProfileBuilder(this.context, data.getTapatalkForum().getId())).setUsername(user.getUsername()).setUidText(user.getUserid()).setForum(data.getTapatalkForum()).setFlag(true).start();
         }
      }

   }

   private void openChatRoom(NotificationData data) {
      // The group is reset and the list refreshed before the thread check, so the item changes
      // even when opening fails with the network-error toast.
      data.setGroup(0);
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

      if(data.getbThread() == null) {
         Toast.makeText(this.context, this.context.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
         return;
      }

      Intent intent = new Intent(this.context, ChatRoomChatActivity.class);
      intent.putExtra("chatMsgId", data.getChatMsgId());
      // reload the thread from the local chat database by its entity id
      intent.putExtra("bthread", (BThread) DaoCore.a(BThread.class, data.getbThread().getEntityID()));
      this.context.startActivityForResult(intent, 62056);
   }

   /**
    * Builds a minimal Topic from the notification's id, title and forum, so the topic screen loads
    * the rest itself.
    */
   private void openTopic(NotificationData data) {
      Topic topic = new Topic();
      topic.setId(data.getId());
      topic.setTapatalkForum(data.getTapatalkForum());
      topic.setTitle(data.getTitle());
      topic.setTapatalkForumId(data.getForumId());
      String feedType = "";
      // The feed type comes from the adapter. On the forum_notification feed it is replaced by the
      // per-item key from NotificationAdapter.getTitleKey.
      if(this.adapter != null) {
         feedType = this.adapter.getFeedType();
         if("forum_notification".equalsIgnoreCase(feedType)) {
            feedType = NotificationAdapter.getTitleKey(data);
         }
      }

      String label = feedType;
      if(this.typeProvider != null) {
         label = this.typeProvider.getLabel();
      }

      // When the item was unread or the label is notification_you, the post id is set and 4 is
      // passed. Otherwise 2 is passed without a post id; for example, a read item on another feed
      // takes the 2 path.
      if(this.openAtUnreadPost || "notification_you".equals(label)) {
         topic.setPostId(data.getPostId());
         ForumActions.openTopicInForum(this.context, topic, "notification_tab", "feed", 4);
      } else {
         ForumActions.openTopicInForum(this.context, topic, "notification_tab", "feed", 2);
      }

   }

   /**
    * confirmDelete chooses between a yes/no dialog, whose yes dismisses the item, and a list of
    * the item's actions; the action adapter is built either way but used only by the list. The
    * title is the subforum name for newtopic, the topic title for sub and the forum name for blog.
    * Followed-topic types use the first user's name and stay empty without users. Every other type
    * uses the generic action string.
    */
   public final AlertDialog createActionDialog(NotificationData data, boolean confirmDelete) {
      MoreActionAdapter actionAdapter = new MoreActionAdapter(this.context, 5, null, MoreActionAdapter.CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION);
      actionAdapter.addNotificationAction(data);
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
      String title = "";
      if(confirmDelete) {
         builder.setPositiveButton(this.context.getString(R.string.yes), new DeleteClickListener(this, data));
         builder.setNegativeButton(this.context.getString(R.string.no), new CancelClickListener(this));
         title = this.context.getString(R.string.notificationtab_deletemessage);
      } else {
         builder.setAdapter(actionAdapter, new ActionClickListener(this, actionAdapter, data));
         if("newtopic".equals(data.getNotificationType())) {
            title = data.getSubForumName();
         } else if("sub".equals(data.getNotificationType())) {
            title = data.getTitle();
         } else if("blog".equals(data.getNotificationType())) {
            title = data.getForumName();
         } else if(!"follows_tt_topic".equals(data.getNotificationType()) && !"follows_topic".equals(data.getNotificationType())) {
            title = this.context.getString(R.string.notification_action);
         } else if(data.getUserList() != null && data.getUserList().size() > 0) {
            title = data.getUserList().get(0).getUsername();
         }
      }

      builder.setTitle(title);
      return builder.create();
   }

   /**
    * Acts only when clearBadge is set and appContext is non-null; a null intent returns without
    * changes. The stored count is lowered and the badge refreshed, then the feed id is marked
    * read.
    */
   public final void clearNotificationFromIntent(Context appContext, Intent intent, boolean fromNotification, boolean clearBadge) {
      if(clearBadge && appContext != null) {
         if(intent == null) {
            return;
         }

         String type = intent.getStringExtra("type");
         String feedId = intent.getStringExtra("feed_id");
         int badgeNumber = PreferenceUtil.getPreferences(appContext).getInt("notification_badgenumber", 0);
         SharedPreferences.Editor editor = PreferenceUtil.getPreferences(appContext).edit();
         // Like decrementBadgeCount, the count never goes below zero.
         editor.putInt("notification_badgenumber", Math.max(0, badgeNumber - 1));
         // pm and conv leave both category flags alone, and sub and newtopic clear the
         // subscription flag. Any other type, including a missing type extra, clears the
         // other-notification flag.
         if(!"pm".equals(type) && !"conv".equals(type)) {
            if(!"sub".equals(type) && !"newtopic".equals(type)) {
               editor.putBoolean(PreferenceUtil.OTHER_NOTIFICATION_KEY, false);
            } else {
               editor.putBoolean(PreferenceUtil.SUBSCRIPTION_NOTIFICATION_KEY, false);
            }
         }

         editor.apply();
         AppUtil.refreshBadge();
         (new NotificationAction(appContext)).markNotificationRead(feedId);
      }

   }

   public final void handleNotificationClick(NotificationData data) {
      // Chat and activation notifications are handled before any read-state change, so they
      // neither lower the badge nor get marked read.
      if("ttchat".equals(data.getNotificationType())) {
         TapatalkTracker.getInstance().trackValueEvent("Notifications_Notifications: Card", "CardType", "Chat");
         this.openChatRoom(data);
      } else if("activation".equals(data.getNotificationType())) {
         // Without an email on the session, the user is asked for one; with one, the user is
         // offered activation.
         if(!UserSession.getInstance().hasEmail()) {
            EmailDialogs.showConfirmEmailDialog(this.context, null);
         } else {
            EmailDialogs.createActivateEmailDialog(this.context).show();
         }
      } else {
         // This must run before setUnread(false), because decrementBadgeCount only acts on items
         // that are still unread.
         this.decrementBadgeCount(data);
         this.openAtUnreadPost = data.isUnread();
         // The item is cleared locally and the list refreshed before
         // NotificationAction.handleNotificationData receives it.
         if(data.isUnread()) {
            data.setShowBadgeNumber(false);
            data.setUnread(false);
            data.setIsNewItem(false);
            if(this.adapter != null) {
               this.adapter.notifyDataSetChanged();
            }

            (new NotificationAction(this.context)).handleNotificationData(data);
         }

         // Only items that were already read can reach this with the flag still set, because the
         // unread branch above clears it.
         if(data.isNewItem()) {
            data.setIsNewItem(false);
            if(this.adapter != null) {
               this.adapter.notifyDataSetChanged();
            }
         }

         // A follows_topic item opens from its ids alone, even when no forum object is attached.
         if("follows_topic".equals(data.getNotificationType())) {
            Topic followedTopic = new Topic();
            followedTopic.setTapatalkForumId(data.getForumId());
            followedTopic.setId(data.getId());
            ForumActions.openTopicInForum(this.context, followedTopic, "notification_tab", "feed", 1);
         } else if(data.getTapatalkForum() == null && !"follow".equals(data.getNotificationType()) && !"chat_invite".equals(data.getNotificationType()) && !"chat_promote".equals(data.getNotificationType()) && !"chat_mention".equals(data.getNotificationType()) && !"chat_like".equals(data.getNotificationType()) && !"chat_summary".equals(data.getNotificationType())) {
            this.showNotificationDialog(data);
         } else {
            PrivateMessage message;
            Conversation conversation;
            HashMap params;
            Intent intent;
            switch(data.getNotificationType()) {
            case "newtopic":
               // A grouped item, with a group above 1, opens its subforum only when the subforum
               // is in the local cache; otherwise the tap does nothing. A single item opens its
               // topic.
               if(data.getGroup() > 1) {
                  if(DaoManager.getInstance().findSubforum(data.getTapatalkForum().getId().intValue(), data.getSubForumId()) != null) {
                     SubForumActivity.openSubForum(this.context, data.getTapatalkForum(), data.getSubForumId());
                  }
               } else {
                  this.openTopic(data);
               }
               break;
            case "conv":
            case "conv_invite":
               // The conversation screen receives a stub built from the id and title, together
               // with the forum, through the hashmap extra; the forum id is also sent as a
               // separate extra.
               conversation = new Conversation();
               conversation.setConv_id("" + data.getId());
               conversation.setNew_post(false);
               conversation.setConv_subject(data.getTitle());
               intent = new Intent();
               params = new HashMap();
               params.put("tapatalkforum", data.getTapatalkForum());
               params.put("conversation", conversation);
               params.put("conv_id", conversation.getConv_id());
               params.put("conv_title", data.getTitle());
               params.put("fid", "" + data.getForumId());
               params.put("need_get_config", Boolean.valueOf(true));
               intent.putExtra("hashmap", params);
               intent.putExtra("viewConvos", true);
               intent.putExtra("tapatalk_forum_id", data.getTapatalkForum().getId());
               intent.setClass(this.context, TkConversationActivity.class);
               this.context.startActivity(intent);
               break;
            case "follow":
               this.openUserProfile(data);
               break;
            case "pending_user":
            case "new_user":
               this.openUserProfile(data);
               break;
            case "blog":
               if(data.getTapatalkForum() == null) {
                  this.showNotificationDialog(data);
               } else if(data.getDisplayItemList().size() == 1) {
                  SubforumDisplayItemBean displayItem = data.getDisplayItemList().get(0);
                  BlogListItem blogItem = new BlogListItem();
                  blogItem.setTapatalkForumId(data.getForumId());
                  blogItem.setBlogId(displayItem.getTopicId());
                  blogItem.setBlogTitle(displayItem.getTopicTitle());
                  if(data.getUserList() != null && data.getUserList().size() > 0) {
                     blogItem.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
                  }

                  blogItem.openBlog(this.context, true);
               } else {
                  data.getTapatalkForum().openTapatalkForum(this.context);
               }
               break;
            case "chat_invite":
            case "chat_promote":
            case "chat_mention":
               this.openChatRoom(data);
               break;
            // Unlike openChatRoom, this passes the thread as the notification holds it, adds the
            // message time and starts without a request code.
            case "chat_like":
               TapatalkTracker.getInstance().trackValueEvent("chat_click_gallery_item", "channel", "You");
               Intent likeIntent = new Intent(this.context, ChatRoomChatActivity.class);
               likeIntent.putExtra("bthread", data.getbThread());
               likeIntent.putExtra("chatMsgId", data.getChatMsgId());
               likeIntent.putExtra("chatMsgTime", data.getChatMsgTime());
               this.context.startActivity(likeIntent);
               break;
            case "chat_summary":
               TapatalkTracker.getInstance().logEventAsync("chat_summary_clicked");
               Intent summaryIntent = new Intent(this.context, ChatRoomChatActivity.class);
               summaryIntent.putExtra("bthread", data.getbThread());
               this.context.startActivity(summaryIntent);
               break;
            case "mypm":
            case "pm":
               // A grouped item opens the menu screen flagged for that forum's messages; a single
               // item opens the message itself.
               if(data.getGroup() > 1) {
                  intent = new Intent();
                  intent.putExtra("fromNotificationMsg", true);
                  intent.putExtra("forumId", "" + data.getForumId());
                  intent.putExtra("fromNotificationGroup", true);
                  intent.setClass(this.context, SlidingMenuActivity.class);
                  this.context.startActivity(intent);
               } else {
                  message = new PrivateMessage();
                  message.setMsgid("" + data.getId());
                  message.setMsgState(0);
                  message.setInbox(true);
                  message.setMsgSubject(data.getTitle());
                  intent = new Intent();
                  intent.setClass(this.context, PMContentActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("pm", message);
                  // The forum stored in the repository under the same id is preferred, and the
                  // notification's own forum is used when none is stored.
                  TapatalkForum forum = ForumRepository.loadForum(data.getTapatalkForum().getId().intValue());
                  if(forum == null) {
                     forum = data.getTapatalkForum();
                  }

                  bundle.putSerializable("tapatalkforum", forum);
                  intent.putExtra("need_get_config", true);
                  intent.putExtra("PrivateMessage", message);
                  intent.putExtras(bundle);
                  intent.putExtra("notificationType", data.getNotificationType());
                  this.context.startActivity(intent);
               }
               break;
            // Every other type, including types not listed here, opens as a topic.
            default:
               this.openTopic(data);
            }
         }
      }

   }

   /**
    * The server delete is requested first. The item is then removed only if the adapter still
    * holds it, and an emptied list triggers retryLoad before the refresh. With an empty feed id,
    * the feed_id parameter is left off.
    */
   final void deleteNotification(NotificationData data) {
      BaseActivity activity = this.context;
      String feedId = data.getFeedId();
      String baseUrl = UrlBuilder.buildUrl(activity, "http://api.forumapp.example/api/notification/tabs/delete");
      String url = baseUrl;
      if(!StringUtils.isEmpty(feedId)) {
         url = baseUrl + "&feed_id=" + feedId;
      }

      (new HttpRequest(this.context)).request(url, new RemoveEventCallback(this, data));
      if(this.adapter != null && this.adapter.getItems().contains(data)) {
         this.adapter.getItems().remove(data);
         if(this.adapter.getItems().size() == 0) {
            this.adapter.retryLoad();
         }

         this.adapter.notifyDataSetChanged();
      }

   }

   /**
    * Removes the item and lowers the badge, deletes it on the server, then undoes the underlying
    * subscription through ForumSubscriber once the forum status arrives.
    */
   public final void dismissNotification(NotificationData data) {
      if(this.adapter != null) {
         this.adapter.getItems().remove(data);
         this.adapter.notifyDataSetChanged();
      }

      TapatalkForum forum;
      // The forum is attached early only when it is a favorite, and the lookup below covers the
      // rest. A non-numeric forum id makes Integer.parseInt throw here.
      if(data.getTapatalkForum() == null && !StringUtils.isEmpty(data.getForumId())) {
         ForumManager manager = new ForumManager();
         if(manager.isFavoriteForum(this.context, Integer.parseInt(data.getForumId()))) {
            data.setTapatalkForum(manager.getForumById(this.context, data.getForumId()));
         }
      }

      // The badge is lowered while the item is still unread. Because the item is already out of
      // the adapter, deleteNotification skips its list branch.
      this.decrementBadgeCount(data);
      this.deleteNotification(data);
      if(data.getTapatalkForum() == null) {
         forum = (new ForumManager()).getForumById(this.context, data.getForumId());
         data.setTapatalkForum(forum);
      } else {
         forum = data.getTapatalkForum();
      }

      if(forum != null) {
         // The status is loaded on the io scheduler and delivered on the main thread, bound to the
         // activity's lifecycle. When no forum is found, no undo step runs.
         ConversationManager.getInstance().getForumStatus(this.context, forum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.context.bindToLifecycle()).subscribe(new ForumSubscriber(this, data));
      }

   }

   public final void setAdapter(NotificationAdapter adapter) {
      this.adapter = adapter;
   }

   public final void showNotificationDialog(NotificationData data) {
      if(data != null) {
         String type = data.getNotificationType();
         String message;
         // pm and chat share one message, and conv and newtopic each have their own. Any other
         // type gets the thread message, and a null item shows nothing.
         if(!"pm".equals(type) && !"chat".equals(type)) {
            if("conv".equals(type)) {
               message = this.context.getString(R.string.notificationtab_convdialogmessage);
            } else if("newtopic".equals(type)) {
               message = this.context.getString(R.string.notificationtab_subforumdialogmessage);
            } else {
               message = this.context.getString(R.string.notificationtab_threaddialogmessage);
            }
         } else {
            message = this.context.getString(R.string.notificationtab_pmdialogmessage);
         }

         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
         builder.setMessage(message);
         builder.setPositiveButton(this.context.getString(R.string.dlg_positive_button), new DismissClickListener(this));
         builder.create().show();
      }

   }
}
