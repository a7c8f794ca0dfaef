package com.syledor.tapatalkpro.forum.home.discussion;

import android.content.SharedPreferences;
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
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.home.SubscribeTopicFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.TkFragmentPagerAdapter;
import com.syledor.tapatalkpro.util.tk.TkThemeUtil;
import com.syledor.tapatalkpro.view.TipBuilder;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds up to four topic-list tabs whose order is set by tabKeys. In lite mode "latest" is left
 * out, so every position moves down by one. Always look positions up by key, never by fixed
 * number.
 */
public final class DiscussionTabsFragment extends ActivityLazyFragment implements ViewPager.OnPageChangeListener {
    private TkFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View         bottomSheet;
    private View         headerView;
    private ForumStatus  forumStatus;
    /**
     * allTabs holds the four tab views from the layout. visibleTabs holds the first
     * fragments.size() of them, matched to tabKeys by index.
     */
    private ArrayList<TextView> allTabs, visibleTabs;
    private ArrayList<RefreshableTab> fragments = new ArrayList<>();

    public int currentTab = 0;
    /**
     * Position i of tabKeys, fragments and visibleTabs all refer to the same tab.
     */
    ArrayList<String> tabKeys = new ArrayList<>();

    /**
     * Shows the count in parentheses and upper-cases the title when number is above 0. For
     * example, 5 unread gives the upper-cased unread title followed by " (5)". A count of 0 or
     * less shows the plain title. A key that is not in tabKeys gives indexOf -1 and makes get
     * throw.
     */
    private void updateTabTitle(String tabKey, int number) {
        TextView tabTitle = visibleTabs.get(tabKeys.indexOf(tabKey));
        switch (tabKey) {
            case "latest":
                tabTitle.setText(number > 0 ? (getString(R.string.home_page_timeline) + " ("+ FormatUtils.formatCount(number)+")").toUpperCase() : getString(R.string.home_page_timeline));
                break;
            case "unread":
                tabTitle.setText(number > 0 ? (getString(R.string.home_page_unread) + " ("+ FormatUtils.formatCount(number)+")").toUpperCase() : getString(R.string.home_page_unread));
                break;
            case "subscribe":
                tabTitle.setText(number > 0 ? (getString(R.string.home_page_subscribed) + " ("+FormatUtils.formatCount(number)+")").toUpperCase() : getString(R.string.home_page_subscribed));
                break;
            case "participated":
                tabTitle.setText(number > 0 ? (getString(R.string.home_page_participated) + " ("+FormatUtils.formatCount(number)+")").toUpperCase() : getString(R.string.home_page_participated));
                break;
            default:
                break;
        }
    }

    /**
     * The defaultPage argument is ignored. The starting tab comes from preferences.
     */
    public static DiscussionTabsFragment newInstance(int defaultPage) {
        DiscussionTabsFragment f = new DiscussionTabsFragment();
        f.setFragmentId(1092);
        return f;
    }

    private void updateTabColors(int p) {
        int tC = TkThemeUtil.getThemedColor(activity, R.color.text_black_3b, R.color.all_white);
        int uT = ActivityCompat.getColor(activity, R.color.text_gray_99);
        int i = 0;
        while (i < visibleTabs.size()) {
            visibleTabs.get(i).setTextColor(i == p ? tC : uT);
            i++;
        }
    }

    /**
     * Setting the pager item can trigger onPageSelected, which calls this method again, so the
     * event may be logged twice.
     */
    final void selectTab(int p) {
        viewPager.setCurrentItem(p);
        currentTab = p;
        updateTabColors(p);
        String page = "";

        // The Subtab labels assume the full four-tab order. In lite mode these labels are shifted
        // by one from the tabs actually shown.
        switch(p){
            case 0:
                page = "Timeline";
                break;
            case 1:
                page = "Unread";
                break;
            case 2:
                page = "Subscribe";
                break;
            case 3:
                page = "Participated";
                break;
        }
        HashMap<String, String> parm = new HashMap<>();
        parm.put("Tab", "Discussion");
        parm.put("Subtab", page);
        TapatalkTracker.getInstance().trackEventWithParams("Forum Home: Tab View", parm);
    }

    @Override
    public final void loadData() {
        onLazyLoad();
    }

    @Override
    public final void onLazyLoad() {
        pagerAdapter = new TkFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // All pages are kept alive, so switching tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        selectTab(currentTab);
        if (userVisible && activity != null) {
            new TipBuilder(activity).setKey("tip_forum_discussion_top_tab")
                    .setImage(R.drawable.forum_topic_list_tip)
                    .setMessage(R.string.forum_discussion_top_tip).show();
        }
    }

    @Override
    public final void onReselected() {
        super.onReselected();
        if (fragments != null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).onTabReselected();
        }
    }

    /**
     * In lite mode tabKeys has no "latest", so this passes -1 to the pager, which clamps the index
     * to the first page.
     */
    public final void showLatestTab() {
        viewPager.setCurrentItem(tabKeys.indexOf("latest"));
    }

    public final void showSubscribedTab() {
        viewPager.setCurrentItem(tabKeys.indexOf("subscribe"));
    }

    public final void showUnreadTab() {
        viewPager.setCurrentItem(tabKeys.indexOf("unread"));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bottomSheet.setBackgroundResource(ThemeUtil.getThemedResId(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
        this.attached = true;
        forumStatus = ((SlidingMenuActivity) activity).getForumStatus();
        // Tabs are added in a fixed order, with "latest" only outside lite mode.
        if (!forumStatus.isLiteMode()) {
            TopicTabFragment latestTab = TopicTabFragment.newInstance("latest", 1016);
            fragments.add(latestTab);
            tabKeys.add("latest");
        }
        //unread topics
        TopicTabFragment unreadTab = TopicTabFragment.newInstance("unread", 1013);
        fragments.add(unreadTab);
        tabKeys.add("unread");
        //subscribe topics
        SubscribeTopicFragment subscribeTopicFragment = SubscribeTopicFragment.newInstance();
        fragments.add(subscribeTopicFragment);
        tabKeys.add("subscribe");
        //participated topics
        TopicTabFragment participatedTab = TopicTabFragment.newInstance("participated", 1014);
        fragments.add(participatedTab);
        tabKeys.add("participated");

        // The views are tagged and bound only once per view, when visibleTabs is first built. Tab
        // views past fragments.size() are hidden.
        if (StringUtils.isEmpty(visibleTabs)) {
            // The tag is the tab key, so a click resolves to the current position even when
            // "latest" is absent.
            View.OnClickListener onClickListener = v -> selectTab(tabKeys.indexOf(v.getTag()));
            visibleTabs = new ArrayList<>();
            for (int i = 0; i < allTabs.size(); i++) {
                TextView tabView = allTabs.get(i);
                if (i < fragments.size()) {
                    tabView.setVisibility(View.VISIBLE);
                    tabView.setTag(tabKeys.get(i));
                    tabView.setOnClickListener(onClickListener);
                    visibleTabs.add(tabView);
                } else
                    tabView.setVisibility(View.GONE);
            }
        }
        for (TextView tabTile: visibleTabs) {
            updateTabTitle((String) tabTile.getTag(), 0);
        }
        updateTabColors(currentTab);
        bottomSheet.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(this);

        SharedPreferences preferences = PreferenceUtil.getPreferences(activity);
        // The saved tab is stored per forum and defaults to 0. It is applied after the listener is
        // attached and before the lazy load, which then calls selectTab with this value.
        currentTab = preferences.getInt(PreferenceUtil.getForumTabKey(forumStatus.tapatalkForum), 0);
        viewPager.setCurrentItem(currentTab);
        tryLazyLoad();
    }


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.forum_container_fg, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.container);
        bottomSheet = root.findViewById(R.id.bottom_sheet);
        headerView = root.findViewById(R.id.h_view);

        // The sheet stays INVISIBLE, keeping its space in the layout, until the tabs are set up in
        // onActivityCreated.
        bottomSheet.setVisibility(View.INVISIBLE);

        allTabs = new ArrayList<>();
        allTabs.add((TextView) root.findViewById(R.id.all));
        allTabs.add((TextView) root.findViewById(R.id.unread));
        allTabs.add((TextView) root.findViewById(R.id.following));
        allTabs.add((TextView) root.findViewById(R.id.participate));

        if (ThemeSettings.isLightTheme(getActivity())) {
            viewPager.setBackgroundResource(R.color.background_gray_l);
        } else {
            viewPager.setBackgroundResource(R.color.dark_bg_color);
        }
        return root;
    }
    @Override
    public final void onEvent(EventMessage message) {
        switch (message.getEventName()) {
            case "topic_updata_unread_count": {
                // These unboxing casts throw if a value is missing or is not an Integer.
                int fid = (int)message.getData().get("forumid");
                String topicTab = (String)message.getData().get("topic_tab");
                int unreadCount = (int)message.getData().get("topic_unread_num");
                if (fid != forumStatus.getId().intValue()) {
                    return;
                }
                updateTabTitle(topicTab, unreadCount);
                break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (StringUtils.isNotEmpty(fragments)) {
            Fragment f = fragments.get(viewPager.getCurrentItem());
            if (f != null) {
                f.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing
    }
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }
    @Override
    public final void onPageSelected(int position) {
        selectTab(position);
    }
}
