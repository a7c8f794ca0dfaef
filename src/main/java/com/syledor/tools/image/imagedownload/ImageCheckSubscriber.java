/*
 * Receives the cache check result on the main thread and updates the owner's indicators: a cached
 * image hides the progress bar, an uncached one shows it, and the video and click-down icons are
 * hidden either way. On completion it starts the real load into the image view, using the owner's
 * display options, its maxWidth and maxHeight, and the retry and progress listeners. On error it
 * only shows the progress bar and starts no load.
 */
package com.syledor.tools.image.imagedownload;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.c;
import com.nostra13.universalimageloader.core.aware.ImageViewAware;
import com.nostra13.universalimageloader.core.f;

import rx.Subscriber;

final class ImageCheckSubscriber extends Subscriber<Boolean> {
    final PostImageView owner;
    final String url;

    ImageCheckSubscriber(PostImageView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onCompleted() {
        // Rx calls this after onNext, so the indicators are already set when loading begins.
        owner.imageLoader.a(new f(url, owner.forumStatus.getId(), true),
            new ImageViewAware(owner.imageView), owner.displayOptions, new c(owner.maxWidth, owner.maxHeight), new RetryLoadingListener(owner), new WeakProgressListener(owner));
    }

    @Override
    public void onError(Throwable e) {
        owner.brokenIcon.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.playVideoIcon.setVisibility(View.GONE);
        owner.clickDownIcon.setVisibility(View.GONE);
    }

    @Override
    public void onNext(Boolean flag) {
        if (flag) {
            owner.brokenIcon.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
        } else {
            owner.brokenIcon.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.VISIBLE);
        }
        owner.playVideoIcon.setVisibility(View.GONE);
        owner.clickDownIcon.setVisibility(View.GONE);
    }
}
