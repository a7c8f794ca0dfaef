/*
 * Feeds the welcome ViewPager from page views the controller has already built, choosing which one
 * to show at each position by the owner's groups flag.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class WelcomePagerAdapter extends PagerAdapter {
    final WelcomePagerController controller;

    WelcomePagerAdapter(WelcomePagerController controller) {
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return controller.pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Positions 0 and 1 are search and feed in both layouts. With the flag set, 2, 3 and 4 map
        // to groups, inbox and notifications; without it, 2 is inbox and 3 is notifications.
        if (position == 0) {
            container.addView(controller.searchPageView);
            return controller.searchPageView;
        }

        if (position == 1) {
            container.addView(controller.feedPageView);
            return controller.feedPageView;
        }

        if (controller.owner.fromAccountEntry) {
            if (position == 2) {
                container.addView(controller.groupsPageView);
                return controller.groupsPageView;
            }
            if (position == 3) {
                container.addView(controller.inboxPageView);
                return controller.inboxPageView;
            }

            container.addView(controller.notificationsPageView);
            return controller.notificationsPageView;
        } else {
            if (position == 2) {
                container.addView(controller.inboxPageView);
                return controller.inboxPageView;
            }

            container.addView(controller.notificationsPageView);
            return controller.notificationsPageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is required because the controller keeps the same instances and they
        // are added again when the page comes back; a view still attached to one parent cannot be
        // added to another.
        container.removeView((View) object);
    }
}
