/*
 * Gives the pager the tab fragments by position, from a list it keeps without copying, so a change
 * to that list shows up on the next count.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The search screen's tabs with their titles.
 */
final class SearchPagerAdapter extends FragmentPagerAdapter {
    private final List<SearchTab> tabs;
    private final List<String> titles;

    SearchPagerAdapter(FragmentManager fm, List<SearchTab> tabs, List<String> titles) {
        super(fm);
        this.tabs = tabs;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title reads as an empty string, so the titles list may be shorter than the
        // tabs list.
        return position < titles.size() ? titles.get(position) : "";
    }
}
