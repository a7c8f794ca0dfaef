/*
 * Builds the share screen's content in code as a ViewPager with a single page, FavForumFragment.
 * That page is handed to TabPagerAdapter together with this fragment and its child fragment
 * manager.
 */
package com.syledor.tapatalkpro.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the share screen: the forums of the signed-in accounts (FavForumFragment), where the
 * shared content is posted to a group chat, a new topic or a private message.
 */
public final class ShareFragment extends Fragment {

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // A view built in code has no id, and the pager needs one to save and restore its state.
        pager.setId(R.id.viewpager);
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(FavForumFragment.newInstance());
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pager.setAdapter(new TabPagerAdapter(this, getChildFragmentManager(), pages));
        return pager;
    }
}
