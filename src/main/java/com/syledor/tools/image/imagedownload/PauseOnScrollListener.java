/*
 * Listens to a RecyclerView's scroll state and calls the image loader's f() or e() according to
 * that state and two flags. It passes both callbacks on to a delegate listener when one is set.
 * All fields are final except the loader, and they are fixed at construction. Only
 * onScrollStateChanged touches the loader.
 */
package com.syledor.tools.image.imagedownload;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

public final class PauseOnScrollListener extends OnScrollListener {
    private final OnScrollListener delegate;
    private com.nostra13.universalimageloader.core.g imageLoader;
    private final boolean pauseOnDrag;
    private final boolean pauseOnSettle;

    public PauseOnScrollListener(com.nostra13.universalimageloader.core.g imageLoader, boolean pauseOnDrag,
                                 boolean pauseOnSettle) {
        this(imageLoader, false, true, null);
    }

    private PauseOnScrollListener(com.nostra13.universalimageloader.core.g imageLoader, boolean pauseOnDrag,
                                  boolean pauseOnSettle, OnScrollListener onScrollListener) {
        this.imageLoader = imageLoader;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.delegate = null;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        // The states follow RecyclerView's constants. 0 is idle and always calls f(). 1 is
        // dragging and 2 is settling, and each calls e() when its flag is true and f() otherwise.
        // Any other value leaves the loader alone.
        switch (scrollState) {
            case 0:
                this.imageLoader.f();
                break;
            case 1:
                if (!this.pauseOnDrag) {
                    this.imageLoader.f();
                    break;
                } else {
                    this.imageLoader.e();
                    break;
                }
            case 2:
                if (!this.pauseOnSettle) {
                    this.imageLoader.f();
                    break;
                } else {
                    this.imageLoader.e();
                    break;
                }
            default:
                break;
        }
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(recyclerView, scrollState);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.delegate != null) {
            this.delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
