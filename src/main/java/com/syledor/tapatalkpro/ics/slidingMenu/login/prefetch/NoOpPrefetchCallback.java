/*
 * Implements PrefetchCallback with two empty methods, for callers that must supply a callback but
 * ignore its results. It keeps the AccountPrefetcher given at construction.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.action.forum.OptionsBean;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

// Callback that ignores both results.
final class NoOpPrefetchCallback implements PrefetchCallback {
    final AccountPrefetcher prefetcher;

    NoOpPrefetchCallback(AccountPrefetcher prefetcher) {
        this.prefetcher = prefetcher;
    }

    @Override
    public final void onActionResult(OptionsBean optionsBean) {
    }

    @Override
    public final void onPrefetched(PrefetchAccountInfo prefetchAccountInfo) {
    }
}
