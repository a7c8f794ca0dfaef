/*
 * Finishes the fetchForum emitter with the first forum in the loaded list.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;

import java.util.ArrayList;

import rx.Emitter;

final class ForumFetchCallback implements ForumListListener{

    final  ForumFetchAction owner;
    final Emitter emitter;

    ForumFetchCallback(ForumFetchAction action, Emitter emitter) {
        this.owner = action;
        this.emitter = emitter;
    }

    @Override
    public final void onForumListLoaded(ArrayList<TapatalkForum> forums) {
        // An empty result is reported as a TkRxException, whose message the subscribers show as a
        // toast. onCompleted is still called afterwards on both paths.
        if(StringUtils.isEmpty(forums)) {
            Emitter forumEmitter = this.emitter;
            TkRxException error = new TkRxException("Get Forum Failed");
            forumEmitter.onError(error);
        } else {
            TapatalkForum forum = forums.get(0);
            this.emitter.onNext(forum);
        }

        this.emitter.onCompleted();
    }
}
