/*
 * Two callbacks with no return value; the host decides when each one is called.
 */
package com.syledor.tools;

import com.syledor.base.BaseActivity;

/**
 * A screen part that its host activity tells when the activity is ready (its action bar set up)
 * and asks to refresh.
 */
public interface ActivityListener {
    void onActivityReady(BaseActivity activity);

    void refresh();
}
