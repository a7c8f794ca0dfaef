/*
 * Holder for a section title row that names the user whose followed forums are listed below it.
 * Its overflow icon is removed when the holder is built, so the row shows only text.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

public final class GoogleTrendingViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private Context context;

    public GoogleTrendingViewHolder(final View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        this.titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);

        // The shared title layout has a more-actions icon with no use here, so it is set to GONE
        // and takes no space.
        itemView.findViewById(R.id.google_trending_group_moreaction_icon).setVisibility(View.GONE);
    }

    @SuppressLint("StringFormatInvalid")
    public void bindFollowedBy(String name) {
        // The name is uppercased before it is formatted into the resource string, so it must not
        // be null.
        titleView.setText(context.getResources().getString(
                R.string.group_someone_follows, name.toUpperCase()));

    }
}
