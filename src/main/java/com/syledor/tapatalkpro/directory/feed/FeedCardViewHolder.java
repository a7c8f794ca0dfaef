/*
 * Looks up the views of a feed prompt card once per inflated item and keeps them in
 * package-visible fields that FeedCardBinder.bindCard styles and wires on each bind.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

public final class FeedCardViewHolder extends RecyclerView.ViewHolder {
    View moreActionIcon;
    TextView title, text, button, anotherButton;
    ImageView icon;
    View buttonLayout;

    /**
     * Every ID must exist in the inflated layout; otherwise findViewById returns null and bindCard
     * fails on that view.
     */
    public FeedCardViewHolder(View view) {
        super(view);
        this.moreActionIcon = view.findViewById(R.id.google_trending_group_moreaction_icon);
        this.title = (TextView) view.findViewById(R.id.google_trending_group_title);
        this.icon = view.findViewById(R.id.feed_confirm_card_icon);
        this.text = view.findViewById(R.id.feed_confirm_card_text);
        this.buttonLayout = view.findViewById(R.id.feed_confirm_card_btn_layout);
        this.button = view.findViewById(R.id.feed_confirm_card_button);
        this.anotherButton = view.findViewById(R.id.feed_confirm_card_another_button);
    }
}
