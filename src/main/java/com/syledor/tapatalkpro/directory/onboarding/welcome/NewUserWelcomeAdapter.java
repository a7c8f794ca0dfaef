/*
 * Feeds the new-user welcome pager from the activity's fragments list, so page count and order are
 * whatever onCreate put there. As a FragmentStatePagerAdapter it may destroy off-screen fragments
 * and keep only their saved state.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class NewUserWelcomeAdapter extends FragmentStatePagerAdapter{
    final NewUserWelcomeActivity activity;

    public NewUserWelcomeAdapter(NewUserWelcomeActivity activity, FragmentManager fragmentManager) {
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
