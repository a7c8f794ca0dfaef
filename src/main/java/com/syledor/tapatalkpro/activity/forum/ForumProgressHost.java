/*
 * Callbacks a forum action uses to drive the screen that started it, from progress display through
 * to the final result and a refresh.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

/**
 * A forum screen that forum actions report back to: progress while a request runs, a message or
 * a result when it ends, and a refresh of what it shows.
 */
public interface ForumProgressHost {
    Activity getActivity();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void onResult(int result, Object resultData);

    void refresh();
}
