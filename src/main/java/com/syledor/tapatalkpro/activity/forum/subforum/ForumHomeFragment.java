/*
 * Hosts a two-page forum home screen: a ViewPager with two SubforumListFragment pages for the
 * current forum, switched by two text tabs in a bottom bar. onCreateView finds the views.
 * onActivityCreated reads the ForumStatus from the hosting SlidingMenuActivity, wires the tab
 * clicks and builds the adapter. loadData then restores the last tab saved in shared preferences
 * for that forum. Tab changes made through selectTab move the pager, record currentTab, recolor
 * the tabs and send a tracking event, while swipes only recolor.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.base.ActivityLazyFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.TkColorUtil;
import com.syledor.tapatalkpro.util.tk.TkFragmentPagerAdapter;
import com.syledor.tapatalkpro.view.TipBuilder;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForumHomeFragment extends ActivityLazyFragment implements ViewPager.OnPageChangeListener {

    /**
     * Pages in pager order; index 0 and 1 match the tab positions used by selectTab and
     * updateTabColors.
     */
    private ArrayList<SubforumListFragment> fragments = new ArrayList<>();
    private ViewPager                                  viewPager;
    private TkFragmentPagerAdapter pagerAdapter;

    private View bottomSheet;
    private View forumBottomSheet;
    private TextView allTab;
    private TextView followingTab;

    /**
     * Built lazily on the first recolor, in the order all then following, so list index lines up
     * with pager position.
     */
    private ArrayList<TextView> tabViews;
    private ForumStatus forumStatus;

    /**
     * Last tab chosen through selectTab or restored in loadData; swiping alone does not change it.
     */
    public int currentTab  = 0;

    /**
     * Single path for explicit tab changes. Position 0 is tracked as the Category subtab and any
     * other position as Subscribe, so selectTab(1) sends Tab=Forum, Subtab=Subscribe.
     */
    final void selectTab(int position) {
        viewPager.setCurrentItem(position);
        currentTab = position;
        updateTabColors(position);

        String subTab = position == 0 ? "Category" : "Subscribe";
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("Tab","Forum");
        eventParams.put("Subtab", subTab);
        TapatalkTracker.getInstance().trackEventWithParams("Forum Home: Tab View", eventParams);
    }

    /**
     * The selected tab gets a theme-dependent color from TkColorUtil and every other tab the fixed
     * gray. This needs allTab and followingTab already found, so it must not run before
     * onCreateView.
     */
    private void updateTabColors(int currentItem) {
        if (StringUtils.isEmpty(tabViews)) {
            tabViews = new ArrayList<>();
            tabViews.add(allTab);
            tabViews.add(followingTab);
        }

        int white = TkColorUtil.getColorByTheme(activity, R.color.text_black_3b, R.color.all_white);
        int gray = ActivityCompat.getColor(activity, R.color.text_gray_99);
        for (int i = 0; i < tabViews.size();i ++ ) {
            tabViews.get(i).setTextColor(i == currentItem ? white : gray);
        }
    }

    public static ForumHomeFragment newInstance() {
        return new ForumHomeFragment();
    }

    @Override
    public void loadData() {
        // Reads forumStatus, which onActivityCreated sets before the lazy load is attempted; a
        // forum with no saved key starts on tab 0.
        currentTab = PreferenceUtil.getSharedPreferences(activity).getInt(PreferenceUtil.getForumTabKey(forumStatus.tapatalkForum), 0);
        selectTab(currentTab);


        // The tip is shown only while the fragment is visible to the user and still has an
        // activity.
        if (userVisible && activity != null) {
            new TipBuilder(activity)
                .setMessage(R.string.forum_subforum_tip)
                .setImage(R.drawable.forum_subforum_top_tab_tip)
                .setTipKey("tip_subforum_tab")
                .show();
        }
    }

    @Override public void reload() {
        super.reload();
        // Reloads only the page currently shown, not both.
        if (fragments!= null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).reloadList();
        }
    }

    public void selectCategoryTab() {
        selectTab(0);
    }

    public void selectSubscribeTab() {
        selectTab(1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The theme picks the light or dark drawable for the tab bar background.
        forumBottomSheet.setBackgroundResource(ThemeUtil.getResByTheme(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));

        attached = true;
        // Assumes the host activity is a SlidingMenuActivity; the cast throws otherwise.
        forumStatus = ((SlidingMenuActivity)activity).getForumStatus();

        viewPager.addOnPageChangeListener(this);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        followingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Both pages get the same forum id; the second argument, 0 or 1, tells them apart and
        // matches the tab position.
        fragments.add(SubforumListFragment.newInstance(forumStatus.getId(), 0));
        fragments.add(SubforumListFragment.newInstance(forumStatus.getId(), 1));
        pagerAdapter = new TkFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Kept last so that whatever the lazy load triggers finds forumStatus, the tab listeners
        // and the pager adapter already set.
        tryLazyLoad();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_container_fg, container, false);
        viewPager = (ViewPager)view.findViewById(R.id.container);

        bottomSheet = view.findViewById(R.id.bottom_sheet);
        // This screen shows only the forum variant of the bottom bar and hides the generic bottom
        // sheet.
        bottomSheet.setVisibility(View.GONE);

        forumBottomSheet = view.findViewById(R.id.forum_bottom_sheet);
        forumBottomSheet.setVisibility(View.VISIBLE);

        allTab = (TextView)view.findViewById(R.id.forum_all);
        followingTab = (TextView)view.findViewById(R.id.forum_following);
        viewPager.setBackgroundResource(ThemeSettings.isLightTheme(getActivity()) ? R.color.background_gray_l : R.color.dark_bg_color);

        return view;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards the menu item to the current page first, then returns the base class result
        // whether or not the page handled it.
        if (StringUtils.isNotEmpty(fragments)) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab colors in step with swipes; tracking and currentTab are left to selectTab.
     */
    @Override public void onPageSelected(int newPosition) {
        updateTabColors(newPosition);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
