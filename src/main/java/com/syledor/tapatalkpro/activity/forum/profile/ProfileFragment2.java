/*
 * Hosts a member's profile as a tab strip above a pager, inside a pull-to-refresh layout, all
 * built in code. newInstance stores the arguments in a bundle and onCreate reads them back.
 * onActivityCreated then creates the three pages and their adapter, so the view must already
 * exist. The order of the pages list matches the pager positions, which lets the refresh listener
 * find the page on screen. The two topic pages receive this fragment and use its getters for the
 * forum status, the member and the refresh layout.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.HideableToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum member's profile in three tabs: the info (ProfileFragment), the topics they started and
 * their replies. Pulling down reloads the tab shown; the topic tabs read the forum, the member and
 * the refresh control from here.
 */
public class ProfileFragment2 extends BaseLifecycleFragment {
    private TapatalkForum forum;
    private String userName;
    private String userId;
    private String avatarUrl;
    private boolean approved;
    private HideableToolbar.MultiSwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    /**
     * Pages in pager order: 0 is the info page, 1 the started topics, 2 the replies.
     */
    private final List<BaseLifecycleFragment> pages = new ArrayList<BaseLifecycleFragment>();

    public static ProfileFragment2 newInstance(TapatalkForum forum, String userName, String userId, String avatarUrl,
                                               boolean approved) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tapatalkforum", forum);
        bundle.putString("username", userName);
        bundle.putString("userId", userId);
        bundle.putString("avatar_url", avatarUrl);
        bundle.putBoolean("is_approved", approved);
        ProfileFragment2 fragment = new ProfileFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            forum = (TapatalkForum) bundle.getSerializable("tapatalkforum");
            userName = bundle.getString("username");
            userId = bundle.getString("userId");
            avatarUrl = bundle.getString("avatar_url");
            // Defaults to true when the argument is missing, so a member counts as approved unless
            // the caller says otherwise.
            approved = bundle.getBoolean("is_approved", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = new HideableToolbar.MultiSwipeRefreshLayout(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(inflater.getContext());
        viewPager = new ViewPager(inflater.getContext());
        // A view made in code has no id, so the pager gets a generated one that is unique in the
        // hierarchy.
        viewPager.setId(View.generateViewId());
        content.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the pager fill all the space below the tabs.
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refreshLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabLayout.setupWithViewPager(viewPager);
        return refreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so that a second call does not pile up duplicate pages.
        pages.clear();
        ProfileFragment info = ProfileFragment.newInstance(forum, userName, userId, avatarUrl, approved);
        info.setHasOptionsMenu(true);
        pages.add(info);
        pages.add(ProfileStartedTopicsFragment.newInstance(this));
        pages.add(ProfileRepliesFragment.newInstance(this));
        // Keeps all three pages alive, so switching tabs never recreates a page or loses its
        // loaded list.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new ProfilePagerAdapter(this, getChildFragmentManager(), pages));
        // Starts disabled, so the swipe gesture does nothing until the layout returned by
        // getRefreshLayout is enabled again.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pager position indexes pages directly; for example, position 2 is the
                // replies page.
                BaseLifecycleFragment page = pages.get(viewPager.getCurrentItem());
                if (page instanceof ProfileStartedTopicsFragment) {
                    ((ProfileStartedTopicsFragment) page).refresh();
                } else if (page instanceof ProfileRepliesFragment) {
                    ((ProfileRepliesFragment) page).refresh();
                } else {
                    // The info page has no refresh of its own, so the spinner is stopped at once.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public ForumStatus getForumStatus() {
        // Null when the fragment is not attached or the activity is not a forum activity.
        return getActivity() instanceof BaseForumActivity ? ((BaseForumActivity) getActivity()).getForumStatus() : null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public HideableToolbar.MultiSwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
