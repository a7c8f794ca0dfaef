/*
 * Pages through a fragment list supplied with a ShareFragment host, and titles positions 0 and 1
 * with the host's people and groups strings.
 */
package com.syledor.tapatalkpro.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tapatalk.fiatforumcom.R;

import java.util.List;

final class TabPagerAdapter extends FragmentStatePagerAdapter {
    final ShareFragment host;
    List<Fragment> fragments;

    /**
     * The list is stored as given, not copied, so later changes to it alter what getCount and
     * getItem return.
     */
    public TabPagerAdapter(ShareFragment host, FragmentManager fm, List fragments) {
        super(fm);
        this.host = host;
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return host.getString(R.string.uppercase_people);
            case 1:
                return host.getString(R.string.uppercase_groups);
            default:
                // Any other position defers to PagerAdapter, whose default title is null.
                return super.getPageTitle(position);
        }
    }
}
