/*
 * Pager adapter for the search screen that serves each search fragment from a fixed list, with the
 * tab title taken from the titles list at the same index.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syledor.tapatalkpro.util.tk.TkFragmentPagerAdapter;

import java.util.List;

public final class SearchPagerAdapter extends TkFragmentPagerAdapter {
    private List<AbstractSearchFragment> fragments;
    private List<String> titles;

    /**
     * titles must hold at least as many entries as fragments, because the page count comes from
     * fragments alone.
     */
    public SearchPagerAdapter(
            FragmentManager fm, List<AbstractSearchFragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * Returning null gives the pager no adapter state to restore.
     */
    @Override
    public final Parcelable saveState() {
        return null;
    }
}
