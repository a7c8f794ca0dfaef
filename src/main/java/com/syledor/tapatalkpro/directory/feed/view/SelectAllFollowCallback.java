/*
 * Callback passed to followUsers by the select-all click. It declares no methods and only keeps
 * the listener that created it.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.action.FollowCallback;

final class SelectAllFollowCallback implements FollowCallback {
    final SelectAllClickListener outer;

    SelectAllFollowCallback(SelectAllClickListener outer) {
        this.outer = outer;
    }
}
