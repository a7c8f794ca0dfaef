/*
 * Receives the resolved redirect for a clicked link: each item, cast to RedirectBean, is opened in
 * the span's activity, and completion or error dismisses the loading dialog.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;

import com.syledor.tapatalkpro.action.RedirectBean;

import rx.Subscriber;

final class ClickSpanSubscriber extends Subscriber {
    final MyClickSpan span;
    final ProgressDialog dialog;

    ClickSpanSubscriber(MyClickSpan span, ProgressDialog dialog) {
        super();
        this.span = span;
        this.dialog = dialog;
    }

    @Override
    public final void onCompleted() {
        dialog.dismiss();
    }

    @Override
    public final void onError(Throwable e) {
        dialog.dismiss();
    }

    @Override
    public final void onNext(Object o) {
        RedirectBean bean = (RedirectBean) o;
        LinkResolver2.openLinkTarget(span.activity, bean);
    }
}
