/*
 * Runs for each subscription to the loader's Observable and sends one GET for a forum's settings,
 * with account and token parameters plus the forum id as fid. ForumSettingsResponseCallback then
 * pushes the parsed result or the error into the given Emitter.
 */
package com.syledor.tapatalkpro.action.forum;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

final class ForumSettingsEmitter implements Action1 {
    final ForumSettingsLoader loader;
    final String forumId;

    ForumSettingsEmitter(ForumSettingsLoader loader, String forumId) {
        this.loader = loader;
        this.forumId = forumId;
    }

    @Override
    public final void call(Object value) {
        Emitter emitter = (Emitter) value;
        HttpRequest request = new HttpRequest(this.loader.context);
        HashMap<String, Object> params = RequestParams.create(this.loader.context).withAccountAndToken().buildWithKey();
        params.put("fid", this.forumId);
        request.get("https://apis.forumapp.example/api/forum/get_settings", params, new ForumSettingsResponseCallback(this, emitter));
    }
}
