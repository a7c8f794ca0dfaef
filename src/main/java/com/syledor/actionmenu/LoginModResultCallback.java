/*
 * Receives the moderator login result. On success it reaches the moderator target through the
 * submitting listener's field; on failure it shows the server message as a toast.
 */
package com.syledor.actionmenu;


import com.syledor.tapatalkpro.action.forum.LoginCallback;
import com.syledor.tapatalkpro.util.StringUtils;

final class LoginModResultCallback implements LoginCallback {
    final LoginModSubmitListener parentListener;

    LoginModResultCallback(LoginModSubmitListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onLoginResult(boolean success, String errorMessage) {
        if (success) {
            parentListener.moderatorTarget.onLoginSuccess();
        } else if (!StringUtils.isEmpty(errorMessage)) {
            StringUtils.showToast(parentListener.activity, errorMessage);
        }
    }
}
