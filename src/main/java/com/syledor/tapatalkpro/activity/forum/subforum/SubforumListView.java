/*
 * View contract for a subforum list: show loading and attach an optional page listener.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.support.annotation.Nullable;

public interface SubforumListView {

    void showLoading();

    void setPageListener(@Nullable LifecyclePageListener pageListener);
}
