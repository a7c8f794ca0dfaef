/*
 * Row for one quick action. bind sets the icon, the label and the action as the item view's tag. A
 * click records a tracking event, then dispatches that tag with the current adapter position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

final class QuickActionViewHolder extends RecyclerView.ViewHolder {

    private ImageView logoView;
    private TextView nameView;

    public QuickActionViewHolder(View itemView, final FeedActionHandler actionCallback) {
        super(itemView);

        logoView = (ImageView) itemView.findViewById(R.id.quickaction_logo);
        nameView = (TextView) itemView.findViewById(R.id.quickaction_name);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TapatalkTracker.getInstance().trackCardView("ShortCut", "Button");
                // The tag comes from the last bind, so the action matches the row a recycled view
                // currently shows. Before any bind the tag is null.
                CardActionName tag = (CardActionName) view.getTag();
                StringUtils.dispatchCardAction(actionCallback, getAdapterPosition(), tag);
            }
        });
    }

    public void bind(@DrawableRes int iconId, String name, CardActionName actionName) {
        this.itemView.setTag(actionName);
        this.logoView.setImageResource(iconId);
        this.nameView.setText(name);
    }
}
