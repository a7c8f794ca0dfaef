/*
 * Receives the forum status that dismissNotification loads, then undoes whatever the dismissed
 * notification stood for, chosen by its type. The undo step can unsubscribe a subforum or topic,
 * switch off a blog subscription, delete a private message or conversation, or call
 * ForumFollower.followUser for followed-topic types. Completion and errors are ignored, so if the
 * status cannot be loaded nothing is undone. By then the notification has already left the list
 * and been deleted on the server.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.ConversationCallback;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageAction;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.action.subforum.TopicFollowAction;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicActionController;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.settings.FeedSettingStore;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.api.ApiUrls;

import java.util.ArrayList;

import rx.Subscriber;

final class ForumSubscriber extends Subscriber {
   final NotificationHandler owner;
   /**
    * Notification being dismissed. Its type selects the undo step, and its ids and user list
    * supply that step's arguments.
    */
   final NotificationData notificationData;

   ForumSubscriber(NotificationHandler handler, NotificationData data) {
      this.owner = handler;
      this.notificationData = data;
   }

   public final void onCompleted() {
   }

   /**
    * Errors are swallowed, so a failed status load leaves the server-side subscription as it was.
    */
   public final void onError(Throwable error) {
   }

   // undoes the subscription behind the dismissed notification
   public final void onNext(Object forum) {
           // The raw Subscriber delivers an Object, which is cast to ForumStatus; a null status
           // skips everything.
           ForumStatus status = (ForumStatus) forum;
           if(status != null) {
               if("newtopic".equals(this.notificationData.getNotificationType())) {
                   // The cached subforum is preferred. When the cache has none, a bare Subforum
                   // carrying only the id is built, so the unsubscribe calls still have an id to
                   // send.
                   Subforum subforum = DaoManager.getInstance().getSubforum(status.getForumId(), this.notificationData.getSubForumId());
                   if(subforum == null) {
                       subforum = new Subforum();
                       subforum.setSubforumId(this.notificationData.getSubForumId());
                   }

                   SubforumSubscriptionManager manager = new SubforumSubscriptionManager(this.owner.context);
                   // unsubscribeRemote uses the loaded status. The local unsubscribeSubforum uses
                   // the notification's own forum object.
                   manager.unsubscribeRemote(status, subforum);
                   manager.unsubscribeSubforum(this.notificationData.getTapatalkForum(), subforum);
                   AppUtil.updateSubforums((ArrayList)null);
               } else {
                   if("sub".equals(this.notificationData.getNotificationType())) {
                       // A topic is unsubscribed through two paths: the controller built from the
                       // forum status, and TopicFollowAction. The stub Topic carries only the
                       // notification's id.
                       TopicActionController controller = new TopicActionController(status, this.owner.context);
                       Topic topic = new Topic();
                       topic.setId(this.notificationData.getId());
                       controller.unsubscribe(topic);
                       UserSession session = UserSession.getInstance();
                       TopicFollowAction followAction = new TopicFollowAction(this.owner.context, status);
                       // Concatenating with an empty string turns the numeric forum id into the
                       // string form that unsubscribeTopic takes.
                       String forumId = "" + status.tapatalkForum.getId();
                       (new StringBuilder()).append(session.getUsername());
                       followAction.unsubscribeTopic(forumId, topic.getId());
                   } else if("blog".equals(this.notificationData.getNotificationType())) {
                       // For a blog, the local flag is cleared first. Then the account-switch URL,
                       // built with 0 and three -1 values, is requested without a callback.
                       FeedSettingStore.setBlogSubscribed(this.owner.context, this.notificationData.getForumId(), false);
                       String url = ApiUrls.getAccountSwitchesUrl(this.owner.context, this.notificationData.getForumId(), 0, -1, -1, -1);
                       UrlRequester.requestWithCallback(this.owner.context, url, null);
                   } else if(!"follows_tt_topic".equals(this.notificationData.getNotificationType()) && !"follows_topic".equals(this.notificationData.getNotificationType())) {
                       if("pm".equals(this.notificationData.getNotificationType())) {
                           (new PrivateMessageAction(this.owner.context, status)).deleteMessage(this.notificationData.getId(), "", null);
                       } else if("conv".equals(this.notificationData.getNotificationType())) {
                           (new ConversationAction(status, this.owner.context)).deleteConversation(this.notificationData.getId(), (ConversationCallback)null);
                       }
                   } else if(this.notificationData.getUserList() != null && this.notificationData.getUserList().size() > 0) {
                       (new ForumFollower(this.owner.context)).followUser(null, null, "" + this.notificationData.getUserList().get(0).getUserAuid(), new AuthCallback(this));
                   }
               }
           }
       }
}
