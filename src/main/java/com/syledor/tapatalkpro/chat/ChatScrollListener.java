/*
 * Drives image loading and paging for the gallery grid. Image downloads pause while the list moves
 * and resume when it stops. Scrolling down until the loading cell is the last visible item starts
 * the fragment's next gallery load.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tools.image.imagedownload.ImageDownloader;

final class ChatScrollListener extends RecyclerView.OnScrollListener {
    final ChatGalleryFragment owner;

    private ChatScrollListener(ChatGalleryFragment ChatGalleryFragment) {
        super();
        owner = ChatGalleryFragment;
    }

    ChatScrollListener(ChatGalleryFragment ChatGalleryFragment, byte byte0) {
        this(ChatGalleryFragment);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
        super.onScrollStateChanged(recyclerview, i);
        // State 0 is RecyclerView's idle state, so both dragging and settling pause downloads.
        if (i != 0) {
            ImageDownloader.getInstance().pause();
        } else {
            ImageDownloader.getInstance().resume();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerview, int i, int j) {
        // Saved on every scroll event, before the load checks, so the position is kept even while
        // a load is running.
        owner.scrollPosition = owner.layoutManager.findFirstVisibleItemPosition();
        if (!owner.refreshing && !owner.loadingMore) {
            int k;
            if (j > 0) {
                k = 1;
            } else {
                k = 0;
            }
            if (k != 0 && recyclerview.getLayoutManager() instanceof GridLayoutManager) {
                k = ((GridLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                k = owner.adapter.getItemViewType(k);
                // loadingMore is set before loadGallery so that, while it stays true, later scroll
                // events do not start a second load.
                if (k == 1) {
                    owner.loadingMore = true;
                    owner.loadGallery();
                    return;
                }
            }
        }
    }
}
