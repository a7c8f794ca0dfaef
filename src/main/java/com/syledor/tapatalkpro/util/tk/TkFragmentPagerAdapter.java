/*
 * Pages a fixed list of fragments that already exist. getItem returns the list's instance at that
 * position instead of building a new one, and getCount follows the list's current size.
 */
package com.syledor.tapatalkpro.util.tk;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;

import java.util.List;

public class TkFragmentPagerAdapter<T extends BaseLifecycleFragment> extends FragmentStatePagerAdapter {

    List<T> items;

    public TkFragmentPagerAdapter(FragmentManager fm, List<T> list) {
        super(fm);
        // The list is held by reference, so the size that getCount reads follows whatever the
        // caller later adds or removes.
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means this adapter produces no saved page state.
        return null;
    }
}
