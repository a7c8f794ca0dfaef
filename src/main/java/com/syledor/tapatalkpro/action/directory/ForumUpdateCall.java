/*
 * Performs one forum-field update when subscribed. It builds authenticated request parameters,
 * adds the forum id and one field/value pair, and posts them. ForumUpdateCallback later emits the
 * parsed response to the same emitter.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

final class ForumUpdateCall implements Action1 {

    final ForumGroupEditor manager;

    final String fid;

    final String field;

    final String value;

    ForumUpdateCall(ForumGroupEditor manager,
                    String fid,
                    String field,
                    String value) {
        this.manager = manager;
        this.fid = fid;
        this.field = field;
        this.value = value;
    }

    @Override
    public final void call(Object subscriber) {
        Emitter emitter = (Emitter) subscriber;

        // Starts from the standard parameter set with account, token and app id. fid and the field
        // are put afterwards, so they replace any keys of the same name already in the map.
        HashMap<String, Object> params = RequestParams.create(manager.context)
                                                      .withAccountAndToken()
                                                      .buildWithAppId();
        params.put("fid",
                   fid);
        params.put(field,
                   value);
        String url = "https://api.forumhub.example/api/forum/update";
        new HttpRequest(manager.context).post(url,
                                           params,
                                           new ForumUpdateCallback(this,
                                                                   emitter));
    }
}
