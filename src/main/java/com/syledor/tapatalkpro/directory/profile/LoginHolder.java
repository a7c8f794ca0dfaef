/*
 * Holder for the login card row; it keeps the card button and attaches a LoginClickListener to the
 * login text.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class LoginHolder extends RecyclerView.ViewHolder {

    RelativeLayout cardButton;
    private TextView loginText;

    public LoginHolder(Activity activity, View itemView) {
        super(itemView);
        cardButton = (RelativeLayout) itemView.findViewById(R.id.silenttidcard_button);
        loginText = (TextView) itemView.findViewById(R.id.tv_login);
        // The listener gets the hosting activity, since it starts the join screen from that
        // activity.
        loginText.setOnClickListener(new LoginClickListener(this, activity));
    }

}
