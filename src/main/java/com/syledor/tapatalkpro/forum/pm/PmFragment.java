/*
 * Hosts two PmListFragment pages, inbox first and sent box second, in a ViewPager under a
 * TabLayout built in code. The ForumStatus given to newInstance travels in the arguments and is
 * handed to both lists when the view is created. View creation also sets the inbox, sent and
 * viewPager fields that onEvent relies on. onEvent turns app events into reloads, a tab switch or
 * an unread mark on one row.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

/**
 * The private messages of a forum as a page of its own (the forum menu's message page): the inbox
 * and the sent box in two tabs. A message sent from here shows the sent box; a message marked
 * unread shows in the box it is in.
 */
public class PmFragment extends BaseLifecycleFragment {
    private PmListFragment inbox;
    private PmListFragment sent;
    private ViewPager viewPager;

    /**
     * Use this rather than the constructor: onCreateView reads the forum from the arguments with
     * no null check.
     */
    public static PmFragment newInstance(ForumStatus forumStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("forumstatus", forumStatus);
        PmFragment fragment = new PmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(inflater.getContext());
        viewPager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter adds its pages to the container by view id, so a pager built in
        // code needs an id before the adapter is set.
        viewPager.setId(View.generateViewId());
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the pager take all the height left under the tabs.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ForumStatus forumStatus = (ForumStatus) getArguments().getSerializable("forumstatus");
        inbox = PmListFragment.newInstance(true, forumStatus);
        sent = PmListFragment.newInstance(false, forumStatus);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the inbox and 1 the sent box; onEvent depends on this order when
                // it switches to item 1 and when it picks a list by the current item.
                return position == 0 ? inbox : sent;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.inbox : R.string.sendbox);
            }
        });
        // Builds one tab per page, titled by getPageTitle, and keeps the tab and page selection in
        // step.
        tabLayout.setupWithViewPager(viewPager);
        return root;
    }

    @Override
    public void onEvent(EventMessage event) {
        // Events that arrive before onCreateView has built the pager and both lists are ignored.
        if (viewPager == null || event == null) {
            return;
        }
        if ("com.tapatalk.fiatforumcom|update_pm".equals(event.getEventName())) {
            // After a send, the sent tab is shown first; then both boxes reload from their first
            // page.
            viewPager.setCurrentItem(1);
            sent.reload(false);
            inbox.reload(false);
        } else if ("com.tapatalk.fiatforumcom|delete_pm".equals(event.getEventName())) {
            inbox.reload(false);
            sent.reload(false);
        } else if ("eventNameMarkPmUnread".equals(event.getEventName())) {
            // A missing or unparsable pm_index becomes -1, which markUnread drops as out of range;
            // the index is applied to whichever tab is showing.
            int index = ForumIdParser.parseInt(event.getData().get("pm_index"), -1);
            (viewPager.getCurrentItem() == 0 ? inbox : sent).markUnread(index);
        }
    }
}
