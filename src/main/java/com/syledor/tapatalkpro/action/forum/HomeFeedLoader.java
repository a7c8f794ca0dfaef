/*
 * Creates a cold Observable that runs one home feed request for a forum on the io scheduler and
 * emits the parsed section list. The context, the gallery card size and the forum are kept as
 * fields, because HomeFeedRequest and HomeFeedCallback read them through their owner references.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class HomeFeedLoader {
    Context context;
    int screenWidth;
    int screenHeight;
    TapatalkForum forum;

    public HomeFeedLoader(Context context, TapatalkForum forum) {
        this.context =context.getApplicationContext();
        // The card size is measured from the context passed in, not the application context stored
        // above; element 0 is the width and element 1 the height.
        int[] data = DisplayUtils.getGalleryCardSize(context);
        this.screenWidth = data[0];
        this.screenHeight = data[1];
        this.forum = forum;
    }

    /**
     * The request uses the forumId argument, while the emitted results are tagged with
     * forum.getId(), so callers should pass the same forum. BUFFER keeps the single emission if
     * the subscriber is not yet ready.
     */
    public final Observable<List<AsyncResult>> loadFeed(final String forumId) {
        return Observable.create(new HomeFeedRequest(this, forumId), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io());
    }
}
