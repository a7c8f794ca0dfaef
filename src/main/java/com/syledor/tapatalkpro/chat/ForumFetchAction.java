/*
 * Source behind fetchForum. It looks the forum up by ID in ForumRepository and, if found, emits it
 * and completes. Otherwise it asks ForumListLoader for that ID and lets ForumFetchCallback finish
 * the emitter.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.action.ForumListLoader;

import rx.Emitter;
import rx.functions.Action1;

final class ForumFetchAction implements Action1{

    final ChatSettingsFragment owner;
    final int forumId;

    ForumFetchAction(ChatSettingsFragment fragment ,int forumId) {
        this.owner = fragment;
        this.forumId = forumId;
    }

    @Override
    public final void call( Object o) {
        Emitter emitter = (Emitter)o;
        new ForumManager();
        BaseActivity currentActivity = this.owner.activity;
        int id = this.forumId;
        TapatalkForum forum = ForumRepository.loadForum(id);
        if(forum != null) {
            emitter.onNext(forum);
            emitter.onCompleted();
        } else {
            (new ForumListLoader(this.owner.activity)).loadForumList(String.valueOf(id), new ForumFetchCallback(this,emitter));
        }

    }

}
