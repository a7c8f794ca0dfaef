/*
 * Page-switch listener that can also bind Rx streams to its lifecycle.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface LifecyclePageListener extends PageSwitchListener {

    <T> LifecycleTransformer<T> bindToLifecycle();
}
