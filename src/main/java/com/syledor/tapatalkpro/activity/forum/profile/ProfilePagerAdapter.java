/*
 * Supplies the profile screen's tab fragments from a list given at construction, and titles each
 * tab by the fragment's class, using the owner's resources. A null list gives zero pages and null
 * items.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

final class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseLifecycleFragment> fragments;
    final ProfileFragment2 owner;

    public ProfilePagerAdapter(ProfileFragment2 profileFragment, FragmentManager fm, List fragments) {
        super(fm);
        this.owner = profileFragment;
        // The list is kept as given rather than copied, and the unchecked cast means every element
        // must be a BaseLifecycleFragment.
        this.fragments = (List<BaseLifecycleFragment>) fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    /**
     * The info, started-topics and replies fragments get titles, shown uppercased. Other fragments
     * fall back to the default title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources;
        int titleRes;
        // The instanceof checks mean a subclass of one of these fragments also gets that
        // fragment's title.
        if (fragments.get(position) instanceof ProfileFragment) {
            resources = owner.getResources();
            titleRes = R.string.information;
        } else if (fragments.get(position) instanceof ProfileStartedTopicsFragment) {
            resources = owner.getResources();
            titleRes = R.string.ics_slidingmenu_profiles;
        } else {
            if (!(fragments.get(position) instanceof ProfileRepliesFragment)) {
                // Any fragment that is not one of the three known kinds gets the pager's default
                // title.
                return super.getPageTitle(position);
            }
            resources = owner.getResources();
            titleRes = R.string.profiles_replies;
        }
        // The title is uppercased with the default locale before it is returned.
        return resources.getString(titleRes).toUpperCase();
    }
}
