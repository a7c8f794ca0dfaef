/*
 * Shows a welcome-message card whose body FeedContentBuilder builds from FeedCardData. bindCard
 * collapses the row when there is no card and otherwise fills its container. The built layout is
 * cached on the card data so later binds reuse it. The more icon goes to
 * WelcomeMessageMoreClickListener, which also anchors its popup on moreActionView.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.FeedCardData;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.composer.FeedContentBuilder;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.tapatalk.fiatforumcom.R;

public final class WelcomeMessageViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout container;
    private FeedCardData cardData;
    private View titleView;
    /**
     * Package-visible because the more listener uses it as the popup anchor.
     */
    View moreActionView;

    public WelcomeMessageViewHolder(View view, @NonNull FeedActionHandler actionListener) {
        super(view);
        titleView = view.findViewById(R.id.feed_card_title);
        moreActionView = view.findViewById(R.id.google_trending_group_moreaction_icon);
        container = (FrameLayout) view.findViewById(R.id.container);
        ((TextView) view.findViewById(R.id.google_trending_group_title)).setText(R.string.welcome_message);
        moreActionView.setOnClickListener(new WelcomeMessageMoreClickListener(this, view, actionListener));
    }

    public final void bindCard(FeedCardData cardData, ForumStatus forumStatus) {
        // The first bind takes on the given card; later binds compare against it below.
        if (this.cardData == null) {
            this.cardData = cardData;
        }

        // A missing card hides the row and collapses it to zero height, so it leaves no gap in the
        // list; the layout params are rewritten only when the height actually changes.
        if (cardData == null) {
            this.titleView.setVisibility(View.GONE);
            this.itemView.setVisibility(View.GONE);

            if (this.itemView.getLayoutParams() != null
                    && this.itemView.getLayoutParams().height != 0) {
                this.itemView.getLayoutParams().height = 0;
                this.itemView.setLayoutParams(this.itemView.getLayoutParams());
            }
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.itemView.setVisibility(View.VISIBLE);
            // Restores the height only if an earlier bind without a card set it to 0.
            if (this.itemView.getLayoutParams() != null
                    && this.itemView.getLayoutParams().height == 0) {
                this.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                this.itemView.setLayoutParams(this.itemView.getLayoutParams());
            }

            // A different card replaces the old content
            if (!this.cardData.getCardId().equalsIgnoreCase(cardData.getCardId())) {
                // Ids match ignoring case: binding A and then a reuses the existing views, while
                // binding B clears the container so the next step rebuilds it.
                this.cardData = cardData;
                this.container.removeAllViews();
            }

            // Content is built only while the container is empty
            if (this.container.getChildCount() == 0) {
                // With the container empty, the body is rebuilt from the card's content even when
                // a layout is already cached.
                View[] arr = new FeedContentBuilder((BaseActivity) this.itemView
                        .getContext(), forumStatus, false).buildViews(cardData.getContent(), cardData, false);
                if (cardData.getContentLayout() == null) {
                    LinearLayout childLayout = new LinearLayout(this.itemView
                            .getContext());
                    childLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    childLayout.setOrientation(LinearLayout.VERTICAL);
                    cardData.setContentLayout(childLayout);
                }

                // A null build result keeps whatever views the cached layout already holds.
                if (arr != null) {
                    cardData.getContentLayout().removeAllViews();
                    for (View v : arr) {
                        cardData.getContentLayout().addView(v);
                    }
                }

                // A view can have only one parent, so the cached layout is removed from any
                // earlier container before it is added here; otherwise addView would throw.
                if (cardData.getContentLayout().getParent() instanceof ViewGroup) {
                    ((ViewGroup) cardData.getContentLayout().getParent())
                            .removeView(cardData.getContentLayout());
                }

                this.container.addView(cardData.getContentLayout());

                // Shown is reported half a second later, once for each time the body is attached.
                this.itemView.postDelayed(new WelcomeMessageShowRunnable(this, cardData), 500L);
            }
        }
    }
}
