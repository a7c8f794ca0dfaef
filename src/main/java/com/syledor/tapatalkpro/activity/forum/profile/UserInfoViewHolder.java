/*
 * Holder for one name/value profile detail row; the value text can hold tappable links and the
 * bottom divider can be hidden.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class UserInfoViewHolder extends RecyclerView.ViewHolder {

    private TtfTypeTextView nameView;
    private TextView valueView;
    private View divider;
    private Context context;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        nameView = (TtfTypeTextView) itemView.findViewById(R.id.userinfo_item_name);
        valueView = (TextView) itemView.findViewById(R.id.userinfo_item_value);
        divider = itemView.findViewById(R.id.profiles_diver);
    }

    public void bind(String name, String value, boolean hideDivider) {
        nameView.setText(name);
        valueView.setText(value);
        // Lets links inside the value text respond to taps.
        valueView.setMovementMethod(LinkMovementMethod.getInstance());
        // The adapter passes true for the last row of a group, so a group ends without a divider
        // under its final row.
        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }
}
