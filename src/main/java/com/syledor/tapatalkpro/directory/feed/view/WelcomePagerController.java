/*
 * Builds the welcome card's pages and its row of indicator dots, then hands them to a
 * WelcomePagerAdapter. setupPages is meant to run once, after construction. It adds a page
 * listener, creates one dot per page and inflates all five page views into fields, and only then
 * sets the adapter, which reads those fields. The listener moves the enabled state from the old
 * dot to the new one by tracking currentPage. The owner's fromAccountEntry flag fixes the page
 * count and picks most of the images.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

final class WelcomePagerController {
    LinearLayout pageIndicator;
    /**
     * Index of the page whose dot is enabled. It starts at 0 to match the first dot, which
     * setupPages switches on.
     */
    int currentPage;
    final int pageCount;
    final WelcomeCardHolder owner;
    private ViewPager viewPager;

    View searchPageView;
    View feedPageView;
    View groupsPageView;
    View inboxPageView;
    View notificationsPageView;

    public WelcomePagerController(WelcomeCardHolder owner, ViewPager viewPager, LinearLayout pageIndicator) {
        this.owner = owner;
        // Five pages when groups are enabled, four otherwise. The adapter reports this count, and
        // setupPages makes one dot per page.
        this.pageCount = owner.fromAccountEntry ? 5: 4;
        this.currentPage = 0;
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
    }

    private View createPageView(int position) {
        // Inflated against the pager so its layout params resolve, but not attached; the adapter
        // adds it when the page is instantiated.
        View itemview = LayoutInflater.from(owner.context).inflate(R.layout.welcomcard_itemview, viewPager, false);
        ImageView iconView = (ImageView) itemview.findViewById(R.id.welcomecard_itemview_iamgeview);
        TextView titleText = (TextView) itemview.findViewById(R.id.welcomecard_itemview_titletext);
        TextView contentText = (TextView) itemview.findViewById(R.id.welcomecard_itemview_contenttext);
        String title = "", content = "";
        int imageId = 0;
        switch (position) {
            case 0: {
                title = owner.context.getString(R.string.menu_search);
                content = owner.context.getString(R.string.feedwelcomecard_page1_content0);
                // Pages 0, 1, 3 and 4 pick between two images by the owner's flag. Page 2, groups,
                // has a single image because the adapter shows it only when the flag is set.
                imageId = owner.fromAccountEntry ? R.drawable.feed_welcomecard_search : R.drawable.feed_welcomecard_search2;
                break;
            }
            case 1:
                title = owner.context.getString(R.string.feed);
                content = owner.context.getString(R.string.feedwelcomecard_page2_content0);
                imageId = owner.fromAccountEntry ? R.drawable.feed_welcomecard_feed1 : R.drawable.feed_welcomecard_feed2;
                break;
            case 2:
                title = owner.context.getString(R.string.welcome_groups);
                content = owner.context.getString(R.string.feedwelcomecard_page3_content0);
                imageId = R.drawable.feed_welcomecard_groups1;
                break;
            case 3:
                title = owner.context.getString(R.string.inbox);
                content = owner.context.getString(R.string.feedwelcomecard_page4_content0);
                imageId = owner.fromAccountEntry ? R.drawable.feed_welcomecard_inbox1 : R.drawable.feed_welcomecard_inbox2;
                break;
            case 4:
                title = owner.context.getString(R.string.notifications);
                content = owner.context.getString(R.string.feedwelcomecard_page5_content0);
                imageId = owner.fromAccountEntry ? R.drawable.feed_welcomecard_notifications1 : R.drawable.feed_welcomecard_notifications2;
                break;
        }
        titleText.setText(title);
        contentText.setText(content);
        iconView.setImageResource(imageId);
        return itemview;
    }

    public void setupPages() {
        // Set OnPageChangeListener to the viewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Example: swiping from page 0 to 1 enables dot 1, disables dot 0 and stores 1 in
            // currentPage.
            @Override
            public void onPageSelected(int position) {
                // Update the pageIndicators
                pageIndicator.getChildAt(position).setEnabled(true);
                pageIndicator.getChildAt(currentPage).setEnabled(false);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each dot starts disabled and gets 5 dp on each side, so adjacent dots sit 10 dp apart.
        for (int i = 0; i < pageCount; i++) {
            ImageView pageView = new ImageView(owner.context);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).rightMargin = DisplayUtils.dpToPx(owner.context, 5.0F);
            ((LinearLayout.LayoutParams) params).leftMargin = DisplayUtils.dpToPx(owner.context, 5.0F);
            pageView.setLayoutParams(params);
            pageView.setBackgroundResource(R.drawable.welcome_page_selector);
            pageView.setEnabled(false);
            pageIndicator.addView(pageView);
        }
        pageIndicator.getChildAt(0).setEnabled(true);

        // All five views are built whatever the page count, so the adapter can return any of them.
        // The adapter is set afterwards because instantiateItem reads these fields.
        searchPageView = createPageView(0);
        feedPageView = createPageView(1);
        groupsPageView = createPageView(2);
        inboxPageView = createPageView(3);
        notificationsPageView = createPageView(4);

        // Keeps one page on each side of the current one attached. Pages further away go through
        // destroyItem and are added back when reached.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new WelcomePagerAdapter(this));
    }
}
