/*
 * Click handler for the new-feed tip. It hides the tip and scrolls so that the card following the
 * welcome, VIP ad, recent-forum and forum-list cards sits at the top of the list.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtils;

final class ScrollToWelcomeListener implements View.OnClickListener {
	final FeedFragment fragment;

	ScrollToWelcomeListener(FeedFragment feedFragment) {
		fragment = feedFragment;
	}

	public final void onClick(View view) {
		fragment.activity.hideNewFeedTip();
		int welcomeCardIndex = fragment.adapter.getItems().indexOf("item_welcome");
		int vipAdsCardIndex = fragment.adapter.getItems().indexOf("item_vip_ads");
		int publishingAppsCardIndex = fragment.adapter.getItems().indexOf("feed_card_recent_forum");
		int publishingForumsCardIndex = fragment.adapter.getItems().indexOf(fragment.forumRequest.forumList);
		// indexOf gives -1 for each missing card; the target is one past what StringUtils.max
		// returns for the four indices, so when all four are missing it is position 0.
		int destinationIndex = StringUtils.max(new int[]{welcomeCardIndex, vipAdsCardIndex, publishingAppsCardIndex, publishingForumsCardIndex}) + 1;
		fragment.layoutManager.scrollToPositionWithOffset(destinationIndex, 0);
	}
}
