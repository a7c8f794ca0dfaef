/*
 * A single process-wide holder of a weak link to the FavForumFragment whose loadingDialog is in
 * use. Code that finishes opening a forum can check or close the dialog through it without holding
 * the fragment. setOwner must be called first; until then, and after the fragment is collected,
 * isShowing is false and dismiss does nothing.
 */
package com.syledor.tapatalkpro.share;

import java.lang.ref.WeakReference;

/**
 * The loading dialog the share screen shows while a forum is being opened for the shared
 * content (FavForumFragment's), reachable from wherever the opening ends.
 */
final class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();

    private WeakReference<FavForumFragment> ownerRef;

    private DialogHelper() {
    }

    static DialogHelper getInstance() {
        return instance;
    }

    /** The fragment whose loading dialog this is; held weakly, so a closed screen is not kept. */
    void setOwner(FavForumFragment owner) {
        // Replaces any earlier owner, so only the latest fragment is tracked.
        ownerRef = new WeakReference<FavForumFragment>(owner);
    }

    boolean isShowing() {
        FavForumFragment owner = ownerRef == null ? null : ownerRef.get();
        return owner != null && owner.loadingDialog != null && owner.loadingDialog.isShowing();
    }

    void dismiss() {
        FavForumFragment owner = ownerRef == null ? null : ownerRef.get();
        if (owner != null && owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
    }
}
