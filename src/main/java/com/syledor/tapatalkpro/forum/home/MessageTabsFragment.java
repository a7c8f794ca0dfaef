/*
 * Hosts the forum's private-message area as two pager pages, inbox at position 0 and outbox at
 * position 1, with matching tab labels and a bottom bar. onCreateView finds the views,
 * onActivityCreated reads the host's forum status, wires the clicks and then calls tryLazyLoad;
 * onLazyLoad builds both PmListFragment pages and fills the pager. Pager position is the shared
 * state: refresh, mark-unread, reselect and menu items are routed to the page at the current
 * position. updateTabs recolours the labels and records a tab-view event when the page changes, a
 * tab is clicked, the lazy load runs or an update_pm event arrives.
 */
package com.syledor.tapatalkpro.forum.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.base.ActivityLazyFragment;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PmListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkFragmentPagerAdapter;
import com.syledor.tapatalkpro.util.tk.TkThemeUtil;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageTabsFragment extends ActivityLazyFragment implements ViewPager.OnPageChangeListener {
    /**
     * Pages created in onLazyLoad; null until then, which is why the handlers below check them
     * before use.
     */
    public PmListFragment inboxFragment;
    public PmListFragment outboxFragment;
    private BaseActivity hostActivity;
    private TkFragmentPagerAdapter pagerAdapter;
    /**
     * Pages in pager order, inbox first, so a pager position indexes straight into this list;
     * empty until onLazyLoad.
     */
    private ArrayList<RefreshableTab> fragments = new ArrayList<>();
    ViewPager viewPager;
    private View msgBottomSheet;
    private View         bottomSheet;
    private ForumStatus forumStatus;
    private TextView inboxTab;
    private TextView outboxTab;
    private View markAllReadButton;

    /**
     * Gives every instance the fixed id 1093 through setFragmentId.
     */
    public static MessageTabsFragment newInstance(int defaultPage) {
        MessageTabsFragment f = new MessageTabsFragment();
        f.setFragmentId(1093);
        return f;
    }

    /**
     * Highlights the label for position p and greys the other, then logs the sub-tab; for example
     * p = 1 greys the inbox label, highlights the outbox one and logs Subtab Outbox. A p other
     * than 0 or 1 leaves both colours as they are and logs an empty Subtab.
     */
    final void updateTabs(int p) {
        int textGray = getResources().getColor(R.color.text_gray_99);
        String page = "";
        switch(p){
            case 0:
                ThemeUtil.setHighlightTextColor(hostActivity, inboxTab, ThemeSettings.isLightTheme(hostActivity));
                outboxTab.setTextColor(textGray);
                page = "Inbox";
                break;
            case 1:
                inboxTab.setTextColor(textGray);
                ThemeUtil.setHighlightTextColor(hostActivity, outboxTab, ThemeSettings.isLightTheme(hostActivity));
                page = "Outbox";
                break;
        }
        HashMap<String, String> parm = new HashMap<>();
        parm.put("Tab", "Message");
        parm.put("Subtab", page);
        TapatalkTracker.getInstance().trackEventWithParams("Forum Home: Tab View", parm);
    }

    /**
     * Loading on demand takes the same path as the lazy load.
     */
    @Override
    public final void loadData() {
        onLazyLoad();
    }

    @Override
    public final void onLazyLoad() {
        // Inbox must be added first and outbox second so list indices match the pager positions
        // used by onReselected and onOptionsItemSelected.
        inboxFragment = PmListFragment.newInstance(true, forumStatus);
        outboxFragment = PmListFragment.newInstance(false, forumStatus);
        fragments.add(inboxFragment);
        fragments.add(outboxFragment);
        // The child fragment manager ties the two pages to this fragment's lifecycle.
        pagerAdapter = new TkFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Starts with the inbox label highlighted, since a new adapter opens at position 0.
        updateTabs(0);
    }

    /**
     * Reloads only the visible page; before onLazyLoad nothing happens because both pages are
     * still null.
     */
    @Override
    public final void refresh() {
        if (viewPager.getCurrentItem() == 0 && inboxFragment != null) {
            inboxFragment.reload(false);
            return;
        }
        if (viewPager.getCurrentItem() == 1 && outboxFragment != null) {
            outboxFragment.reload(false);
            return;
        }
    }

    @Override
    public final void onReselected() {
        super.onReselected();
        // The list is still empty before the lazy load, while the pager reports position 0
        // even before any page is loaded, so the size is checked first.
        if (fragments != null && viewPager != null && viewPager.getCurrentItem() < fragments.size()
                && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).onTabReselected();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity; the cast throws ClassCastException otherwise.
        hostActivity = (SlidingMenuActivity) getActivity();
        msgBottomSheet.setBackground(
                TkThemeUtil.getThemedDrawable(hostActivity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark)
        );
        // forumStatus has to be set before tryLazyLoad at the end, because onLazyLoad passes it to
        // both PmListFragment pages.
        forumStatus = ((SlidingMenuActivity) hostActivity).getForumStatus();
        this.attached = true;
        viewPager.addOnPageChangeListener(this);
        // A tab click moves the pager and recolours the labels at once rather than waiting for the
        // page-change callback.
        inboxTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(0);
            updateTabs(0);
        });
        outboxTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
            updateTabs(1);
        });
        // Mark-all-read acts only while the inbox page is showing and loaded; on the outbox page
        // the click does nothing.
        markAllReadButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 0 && inboxFragment != null) {
                inboxFragment.markAllRead();
                return;
            }
        });
        tryLazyLoad();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, whatever the request code, reloads the visible page.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.forum_container_fg, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.container);
        msgBottomSheet = root.findViewById(R.id.msg_bottom_sheet);
        bottomSheet = root.findViewById(R.id.bottom_sheet);
        // Of the two bottom sheets in the layout, only the message one is shown here.
        msgBottomSheet.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.GONE);
        inboxTab = (TextView) root.findViewById(R.id.inbox);
        outboxTab = (TextView) root.findViewById(R.id.sendbox);
        markAllReadButton = root.findViewById(R.id.mark_all_read);
        viewPager.setBackgroundColor(TkThemeUtil.getThemedColor(getActivity(), R.color.background_gray_l, R.color.dark_bg_color));
        return root;
    }

    /**
     * A null view pager means onCreateView has not run, so delete and update events are dropped
     * then.
     */
    @Override
    public final void onEvent(EventMessage message) {
        switch (message.getEventName()) {
            case "com.tapatalk.fiatforumcom|delete_pm": {
                if (viewPager == null) {
                    return;
                }
                refresh();
                break;
            }
            case "com.tapatalk.fiatforumcom|update_pm": {
                // Only updates for this fragment's forum are handled; they switch to the outbox
                // page and reload it.
                if (!forumStatus.getId().equals(message.getValue("forumid")) || viewPager == null) {
                    return;
                }
                viewPager.setCurrentItem(1);
                updateTabs(1);
                refresh();
                break;
            }
            case "eventNameMarkPmUnread": {
                // The -1 given to parseInt as fallback marks no usable index, and such events are
                // ignored; otherwise the index goes to the visible page, for example index 3 on
                // the outbox page calls outboxFragment.markUnread(3).
                int index = ForumIdParser.parseInt(message.getData().get("pm_index"), -1);
                if (index == -1) return;
                if (viewPager.getCurrentItem() == 0 && inboxFragment != null) {
                    inboxFragment.markUnread(index);
                    return;
                }
                if (viewPager.getCurrentItem() == 1 && outboxFragment != null) {
                    outboxFragment.markUnread(index);
                    return;
                }
                break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The selected item goes to the page at the current position; the page's own return value
        // is ignored and the base handling decides the result.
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
        // Runs after swipes and after setCurrentItem changes the page, keeping the labels in step
        // with the pager.
        updateTabs(position);
    }

}
