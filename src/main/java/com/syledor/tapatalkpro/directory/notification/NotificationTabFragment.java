/*
 * Hosts two notification pages in a ViewPager, with a text tab bar above them: a personal page at
 * index 0 and a subscriptions page at index 1. onCreateView finds the views. onActivityCreated
 * wires the tab clicks, the mark-all-read button and the theme, then calls tryLazyLoad. loadData
 * builds both pages and opens the restored tab. The chosen index is kept in currentTab and in
 * shared preferences, and saveTab writes it on every restore and on pause. Opening the
 * subscriptions page by a tab click or through loadData also clears the stored subscription
 * notifications in the background.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.base.ActivityLazyFragment;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.TkFragmentPagerAdapter;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public final class NotificationTabFragment extends ActivityLazyFragment implements ViewPager.OnPageChangeListener {
    /**
     * Optional "you" or "sub" request set through setInitialTab; any other value leaves the stored
     * index in force.
     */
    private String initialTab;
    /**
     * Index of the visible page, 0 for the personal page and 1 for subscriptions; onPause saves
     * it.
     */
    private int currentTab;
    private ViewPager viewPager;
    private RelativeLayout tabBar;
    private TextView youTab;
    private TextView subTab;
    /**
     * Set by newInstance, or by onActivityCreated from the host activity if still null. Every
     * theme, preference and request call uses it.
     */
    AccountEntryActivity entryActivity;

    private NotificationYouFragment youFragment;
    private SubscriptionFragment subFragment;
    private TkFragmentPagerAdapter pagerAdapter;

    private boolean started = false;
    /**
     * Pages are passed to the pager adapter in this order, so a page's list index equals its tab
     * index.
     */
    private List<BaseLifecycleFragment> pages = new ArrayList<>();

    TapatalkTipView tipView;
    /**
     * Set in onActivityCreated and read by onResume for the tip-dismissed flag.
     */
    SharedPreferences prefs;

    private ImageView markAllReadButton;

    public static NotificationTabFragment newInstance(AccountEntryActivity activity) {

        NotificationTabFragment fragment = new NotificationTabFragment();
        fragment.entryActivity = activity;
        return fragment;
    }

    /**
     * Recolours the tab labels: the chosen tab gets the theme highlight colour and the other turns
     * gray. Positions 0 and 1 also send a tracking event naming the tab. Any other position
     * changes no colours and sends nothing.
     */
    private void selectTab(int position) {
        String tab = "";
        switch (position) {
            case 0:
                ThemeUtil.setHighlightTextColor(entryActivity, youTab,
                        ThemeSettings.isLightTheme(entryActivity));

                subTab.setTextColor(getResources().getColor(R.color.text_gray_99));
                tab = "You";
                break;
            case 1:
                youTab
                        .setTextColor(getResources().getColor(R.color.text_gray_99));

                ThemeUtil.setHighlightTextColor(entryActivity, subTab,
                        ThemeSettings.isLightTheme(entryActivity));
                tab = "Subscriptions";
                break;
            default:
                break;
        }

        if (!StringUtils.isEmpty(tab)) {
            TapatalkTracker.getInstance().trackEventWithValue("Notification View Viewed", "Tab", tab);
        }
    }

    /**
     * Uses commit, so the index is written synchronously before the method returns.
     */
    private void saveTab(int position) {
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(entryActivity)
                .edit();
        editor.putInt(PreferenceUtil.notificationTabIndexKey, position);
        editor.commit();
    }

    /**
     * Reads the saved index, defaulting to 1 so a first visit opens subscriptions, then lets
     * initialTab override it; for example, a saved 1 with initialTab "you" gives 0. The result is
     * saved at once, so an override also becomes the stored choice.
     */
    private int restoreTab() {
        currentTab = PreferenceUtil.getPreferences(entryActivity)
                .getInt(PreferenceUtil.notificationTabIndexKey, 1);

        if ("you".equals(initialTab)) {
            currentTab = 0;
        } else if ("sub".equals(initialTab)) {
            currentTab = 1;
        }

        saveTab(currentTab);

        return currentTab;
    }

    @Override
    public void loadData() {
        youFragment = NotificationYouFragment.newInstance(entryActivity);
        subFragment = SubscriptionFragment.newInstance(entryActivity);
        pages.add(youFragment);
        pages.add(subFragment);

        pagerAdapter = new TkFragmentPagerAdapter<>(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);

        // Registered after the adapter is set, so swipes report through onPageSelected.
        viewPager.addOnPageChangeListener(this);

        // restoreTab also sets the currentTab field; this local copy only chooses the branch.
        int currentTab = restoreTab();
        if (currentTab == 0) {
            selectTab(0);
            selectYouTab();
        } else {
            selectTab(1);
            selectSubscriptionsTab();
        }
    }

    /**
     * Takes effect only at the next restoreTab call, in onActivityCreated or loadData.
     */
    public void setInitialTab(String tab) {
        initialTab = tab;
    }

    @Override
    public void refresh() {
        if (getActivity() == null) {
            return;
        }

        if (currentTab == 0) {
            if (youFragment != null) {
                youFragment.scrollToTop();
            }
        } else {
            if (subFragment != null) {
                subFragment.scrollToTop();
            }
        }
    }

    /**
     * A page not created yet (the screen opened on this tab, before its pager was laid out) loads
     * itself once created.
     */
    public void selectYouTab() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        if (youFragment != null && youFragment.getView() != null) {
            youFragment.resetAndLoad();
        }
    }

    /**
     * Moves to page 1 and, once loadData has created the subscriptions page, clears its
     * notifications off the UI thread. Swiping to the page goes through onPageSelected and does
     * not run this.
     */
    public void selectSubscriptionsTab() {
        currentTab = 1;
        viewPager.setCurrentItem(1);
        if (subFragment != null) {
            // clear the subscription notifications in the background
            RunnableFuture future = ChatThreadPool.getInstance().getExecutor()
                    .newTaskFor(new CancelNotificationsTask(subFragment, 2), null);
            // The future wraps the task with a null result, and nothing waits on it.
            ChatThreadPool.getInstance().execute(future);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (entryActivity == null) {
            entryActivity = (AccountEntryActivity) getActivity();
        }
        prefs = PreferenceUtil.getPreferences(entryActivity);
        // Sets currentTab before any page exists, so refresh and onPause see the restored index.
        restoreTab();
        
        // Picks the light or dark bar background for the current theme.
        tabBar.setBackgroundResource(ThemeUtil.getThemedResource(entryActivity,
                R.drawable.thread_bottom_background,
                R.drawable.thread_bottom_background_dark));

        youTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                selectYouTab();
            }
        });

        subTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                selectSubscriptionsTab();
            }
        });

        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored badge count and the shown badges are cleared locally first, whatever
                // the outcome of the request.
                PreferenceUtil.getPreferences(entryActivity).edit()
                        .putInt("notification_badgenumber", 0).apply();

                entryActivity.updateNotificationBadge();
                AppUtil.resetBadge();

                // The request carries only the values built by withAuId and withToken.
                HashMap<String, Object> params = RequestParams.create(entryActivity)
                        .withAuId()
                        .withToken()
                        .buildWithKey();

                HttpRequest request = new HttpRequest(entryActivity);
                request.sendRequest("https://apis.forumhub.example/api/notification/all/read", params, new HttpCallback() {

                    @Override
                    public void onResult(Object result) {

                    }
                });
            }
        });

        tryLazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // apply the horizontal margins to the tab bar
        if (tabBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int margin = entryActivity.getResources().getDimensionPixelSize(R.dimen.activity_lone_horizontal_margin);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabBar.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabBar.setLayoutParams(params);
        }

        if (entryActivity != null) {
            // Lets the host rebuild its options menu for the new configuration.
            entryActivity.invalidateOptionsMenu();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.notification_tab_layout, container, false);
        viewPager = (ViewPager) layout.findViewById(R.id.container);
        tipView = (TapatalkTipView) layout.findViewById(R.id.notification_tip);
        tabBar = (RelativeLayout) layout.findViewById(R.id.notification_tabbar_layout);
        youTab = (TextView) layout
                .findViewById(R.id.notification_you_tabbar_text);
        subTab = (TextView) layout
                .findViewById(R.id.notification_sub_tabbar_text);
        markAllReadButton = (ImageView) layout.findViewById(R.id.mark_notifications_all_read);

        // The pager background is set only here, from the theme at the time the view is created.
        if (ThemeSettings.isLightTheme(getActivity()))  {
            viewPager.setBackgroundResource(R.color.background_gray_l);
        } else {
            viewPager.setBackgroundResource(R.color.dark_bg_color);
        }
        
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Swiping recolours the tabs and makes the page the current tab, which onPause stores.
     */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
        saveTab(currentTab);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip shows only when push mode is 0 and the tip has not been dismissed; otherwise it
        // is hidden and no listeners are set. The listeners are set again on each resume.
        if (ThemeSettings.getPushMode(entryActivity) != 0 || !prefs.getBoolean(PreferenceUtil.NOTIFICATION_TIP_KEY, true)) {
            tipView.setVisibility(View.GONE);
            return;
        }

        tipView.setVisibility(View.VISIBLE);
        tipView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                // Writing false with commit keeps the tip hidden on every later resume.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PreferenceUtil.NOTIFICATION_TIP_KEY, false);
                editor.commit();
            }
        });
        tipView.setIcon(ThemeUtil.getThemedResource(entryActivity, R.drawable.notification_tipicon, R.drawable.notification_tipicon_dark));
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the advanced settings screen with a channel extra naming the push settings
                // section.
                Intent it = new Intent(entryActivity, AdvanceSettingActivity.class);
                it.putExtra("channel","tapatalk_push_settings");
                startActivity(it);
            }
        });
    }
}
