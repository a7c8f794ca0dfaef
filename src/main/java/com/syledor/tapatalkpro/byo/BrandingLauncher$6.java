/*
 * Rx subscriber for resolving the launch link: each RedirectBean opens its target through
 * LinkResolver2.openLinkTarget, and the launcher activity finishes on completion or on error.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.link.LinkResolver2;
import com.syledor.tools.Logger;

import rx.Subscriber;

/**
 * The link the app was launched with is resolved: its screen opens and the launcher closes.
 */
final class BrandingLauncher$6 extends Subscriber<RedirectBean> {
    final BaseActivity activity;

    BrandingLauncher$6(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(RedirectBean redirectBean) {
        LinkResolver2.openLinkTarget(activity, redirectBean);
    }

    @Override
    public final void onCompleted() {
        // Finishing only in onCompleted lets every emitted target open before the launcher goes
        // away.
        activity.finish();
    }

    @Override
    public final void onError(Throwable e) {
        Logger.e("BrandingLauncher", "launch link not resolved: " + e);
        // The error is only logged; the launcher still closes, so the user is never left on it.
        activity.finish();
    }
}
