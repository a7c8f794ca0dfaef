package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.Context;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Loads a forum's photo gallery from the backend (forum_images, by page) as gallery view models
 * sized for the gallery cards.
 */
public final class FeedGalleryLoader {
    Context context;
    final int screenWidth;
    final int screenHeight;

    private final int thumbSize;

    public FeedGalleryLoader(Context context) {
        // The application context is kept so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        final int[] galleryCardSize = DisplayUtils.getGalleryCardSize(context);
        screenWidth = galleryCardSize[0];
        screenHeight = galleryCardSize[1];
        thumbSize = DisplayUtils.getScreenSize(context)[1];
    }

    /**
     * One page of the forum's images (pages start at 1); an unreadable answer gives an empty
     * page.
     */
    @SuppressWarnings("unchecked")
    public final Observable<List<FeedGalleryVM>> loadImages(String fid, int page) {
        return Observable.create(new GalleryImagesRequestAction(this, fid, page), Emitter.BackpressureMode.BUFFER)
                .map(new GalleryImagesParseFunc(this, fid))
                .subscribeOn(Schedulers.io());
    }
}
