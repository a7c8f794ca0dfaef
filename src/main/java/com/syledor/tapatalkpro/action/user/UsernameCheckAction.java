package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.search.UsernameCheckListener;
import com.syledor.tapatalkpro.action.search.UsernameChecker;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result;

/**
 * Asks the server whether a username is free and answers with a field result: SUCCESS when free,
 * USERNAME_DUPLICATED when taken.
 */
public final class UsernameCheckAction {

    /** Receives the result; a plain taken/free answer is turned into that result. */
    public abstract static class Callback implements UsernameCheckCallback {
        public abstract void onChecked(Result result, String message);

        @Override
        public void onChecked(Boolean taken, String message) {
            onChecked(Boolean.TRUE.equals(taken) ? Result.USERNAME_DUPLICATED : Result.SUCCESS, message);
        }
    }

    private final Context context;

    public UsernameCheckAction(Context context) {
        this.context = context;
    }

    public void checkUsername(String username, final Callback callback) {
        new UsernameChecker(context).checkUsername(username, new UsernameCheckListener() {
            @Override
            public void onUsernameChecked(Boolean taken, String message) {
                callback.onChecked(taken, message);
            }
        });
    }
}
