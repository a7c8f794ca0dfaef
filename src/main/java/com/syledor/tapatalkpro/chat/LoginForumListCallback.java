/*
 * Forum list callback in the chat room fragment's login flow. It hides the full loading view, then
 * loads the first listed forum and hands the result to ListedForumLoginSubscriber, which starts
 * the login.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class LoginForumListCallback implements ForumListCallback {
   final ChatRoomFragment fragment;

   LoginForumListCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * A fragment step always runs first, even for an empty list; only the first forum is loaded,
    * off the main thread, tied to the activity lifecycle.
    */
   @Override
   public final void onForumListLoaded(ArrayList<TapatalkForum> forums) {
      ChatRoomFragment.hideFullLoading(this.fragment);
      if(!StringUtils.isEmpty(forums)) {
         // Only forums.get(0) is loaded; any further entries in the list are ignored.
         ConversationManager.getInstance().loadForum(this.fragment.activity, forums.get(0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.fragment.activity.bindToLifecycle()).subscribe(new ListedForumLoginSubscriber(this));
      }

   }
}
