/*
 * Exposes a forum's settings as an Observable; nothing is requested until subscription, and BUFFER
 * mode holds emitted values until the subscriber takes them.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumSettings;

import rx.Emitter;
import rx.Observable;

public final class ForumSettingsLoader {
    Context context;

    public ForumSettingsLoader(Context c) {
        this.context = c.getApplicationContext();
    }

    public final Observable<ForumSettings> loadForumSettings(String forumId) {
        return Observable.create(new ForumSettingsEmitter(this, forumId), Emitter.BackpressureMode.BUFFER);
    }
}
