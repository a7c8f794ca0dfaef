/*
 * Builds a fixed personalize prompt card whose text, icon and button label come from resources,
 * with the more-action icon forced visible. Each of its two click targets first records a tracking
 * event. It then sends a card action through StringUtils.dispatchCardAction with the holder's
 * current adapter position, and forumFeedMode picks the forum-feed or general-feed variant of that
 * action.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

public final class CustomizeCardViewHolder extends RecyclerView.ViewHolder {

    private ImageView moreActionIcon;
    private TextView personalizeButton;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;

    /**
     * forumFeedMode and cardActionCallback are final because both click listeners capture them, so
     * the action family is fixed for the life of the holder.
     */
    public CustomizeCardViewHolder(View itemView, final boolean forumFeedMode, final FeedActionHandler cardActionCallback) {
        super(itemView);

        moreActionIcon = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        personalizeButton = (TextView) itemView.findViewById(R.id.feed_confirm_card_button);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        descriptionView = (TextView) itemView.findViewById(R.id.feed_confirm_card_text);
        iconView = (ImageView) itemView.findViewById(R.id.feed_confirm_card_icon);

        titleView.setText(R.string.customize_title);
        descriptionView.setText(R.string.customize_description);
        iconView.setImageResource(R.drawable.feed_card_icon_tid_personalize);
        personalizeButton.setText(R.string.personalize_tapatalk);

        moreActionIcon.setVisibility(View.VISIBLE);
        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking call runs first, whatever the value of forumFeedMode.
                TapatalkTracker.getInstance().trackCardView("Customization", "More");
                if (forumFeedMode) {
                    // getAdapterPosition is read at click time rather than at construction, so the
                    // position follows the item after the list changes.
                    StringUtils.dispatchCardAction(cardActionCallback, getAdapterPosition(), CardActionName.ForumFeedPersonalizeTapatalkCard_MoreAction);
                } else {
                    StringUtils.dispatchCardAction(cardActionCallback, getAdapterPosition(), CardActionName.FeedPersonalizeTapatalkCard_MoreAction);
                }
            }
        });

        personalizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button follows the same pattern as the more-action icon. It differs only in
                // the tracking label and in using PersonalizeAction instead of MoreAction.
                TapatalkTracker.getInstance().trackCardView("Customization", "Button");
                if (forumFeedMode) {
                    StringUtils.dispatchCardAction(cardActionCallback, getAdapterPosition(), CardActionName.ForumFeedPersonalizeTapatalkCard_PersonalizeAction);
                } else {
                    StringUtils.dispatchCardAction(cardActionCallback, getAdapterPosition(), CardActionName.FeedPersonalizeTapatalkCard_PersonalizeAction);
                }
            }
        });
    }

}
