/*
 * Callbacks that UserInviteAdapter sends to its owner when rows or buttons are clicked.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.UserBean;

interface InviteListener {
    void onProfileClick(@NonNull UserBean user);

    void onInviteToggle(@NonNull UserBean user, boolean newIsFollow);

    void onEmailSubmit(String email);


}
