/*
 * SubscriptionListener passed to the second unsubscribe call in UnsubscribeClickListener; it only
 * holds the fragment.
 */
package com.syledor.tapatalkpro.directory.account;

import com.syledor.tapatalkpro.action.subforum.SubscriptionListener;

final class ForumActionListener implements SubscriptionListener {
    final AccountFragment outer;

    ForumActionListener(AccountFragment fragment) {
        outer = fragment;
    }
}
