/*
 * Feeds the guide pager from ObWelcomeGuideActivity's fragments list, returning the stored
 * fragment for each position. As a FragmentPagerAdapter it keeps each created fragment and
 * detaches only its view when the page is off screen.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class ObWelcomeAdapter extends FragmentPagerAdapter{
    final ObWelcomeGuideActivity activity;

    public ObWelcomeAdapter(ObWelcomeGuideActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return activity.fragments.get(i);
    }
}
