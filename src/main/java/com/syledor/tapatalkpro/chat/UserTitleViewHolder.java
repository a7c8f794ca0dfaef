/*
 * Holds a section heading row in a user list, looking up its title view once and setting the text
 * from a UserListTitle on each bind.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserListTitle;
import com.tapatalk.fiatforumcom.R;

public final class UserTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public UserTitleViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.userlist_title);
    }

    public final void bindTitle(UserListTitle userTitle) {
        titleView.setText(userTitle.getTitle());
    }

}
