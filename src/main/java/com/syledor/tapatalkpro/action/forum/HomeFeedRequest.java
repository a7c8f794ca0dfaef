/*
 * Runs when the home feed Observable is subscribed and sends the home feed request. The Rx emitter
 * is handed to HomeFeedCallback, which emits the result and completes.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

final class HomeFeedRequest implements Action1 {
    final HomeFeedLoader owner;
    final String forumId;

    HomeFeedRequest(HomeFeedLoader owner, String forumId) {
        this.owner = owner;
        this.forumId = forumId;
    }

    @Override
    public void call(Object o) {
        Emitter<List<AsyncResult>> emitter = (Emitter<List<AsyncResult>>) o;
        HttpRequest request = new HttpRequest(owner.context);
        // The account and token are added by withAccountAndToken before the key is applied; fid is
        // added afterwards and is not part of that build step.
        HashMap<String, Object> params = RequestParams.create(owner.context).withAccountAndToken().buildWithKey();
        params.put("fid", forumId);
        request.setTimeout(10L);
        // fetch, not request, is used here, unlike ForumNotificationApi. Each subscription sends a
        // new request with a timeout of 10.
        request.fetch("https://apis.service.example/api/home_feed", params, new HomeFeedCallback(this, emitter));
    }
}
