/*
 * Shows a forum's people as tabs in a ViewPager. onCreate sets up the toolbar, closes when the
 * base class has no forum, and otherwise opens the forum through openForum. The ForumStatus it
 * yields decides in showPages which tabs exist; a failure shows the TkRxException message when
 * there is one and closes. The page and title lists run in parallel, index for index, and the
 * pager adapter reads both.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The people of a forum (extra tapatalk_forum_id), in tabs: who is online, the members, and for
 * moderators of forums that list them, the inactive members waiting for approval.
 */
public class MembersContainerActivity extends BaseForumActivity {
    /**
     * Parallel to titles: the fragment at index i is shown under the title at index i.
     */
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    /**
     * Opens this activity for the forum with the given id.
     */
    public static void start(Activity activity, int forumId) {
        Intent intent = new Intent(activity, MembersContainerActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_activity);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ics_slidingmenu_people);
        }
        // The base forum activity left no forum, so there is nothing to show.
        if (forum == null) {
            finish();
            return;
        }
        openForum(forum).subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only a TkRxException carries a message to show; any other error closes without
                // one.
                if (e instanceof TkRxException) {
                    Toast.makeText(MembersContainerActivity.this, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onNext(ForumStatus status) {
                showPages(status);
            }
        });
    }

    void showPages(ForumStatus status) {
        // Both lists are emptied first, so a repeated call rebuilds the tabs instead of adding to
        // them.
        pages.clear();
        titles.clear();
        pages.add(PeopleOnlineFragment.newInstance(status));
        titles.add(getString(R.string.whosonline));
        // Who is online is always first, members come next when the forum can list them, and
        // inactive users only for admin or mod user types on forums that support them: one to
        // three tabs.
        if (status.isSupportGetMemberList()) {
            pages.add(PeopleFragment.newInstance(0, true));
            titles.add(getString(R.string.search_tab_members));
        }
        if (status.isSupportGetInactiveUsers() && ("admin".equals(status.getUserType()) || "mod".equals(status.getUserType()))) {
            pages.add(PeopleFragment.newInstance(1, true));
            titles.add(getString(R.string.forum_account_status_inactive));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(pages.size());
        // Fragments are served straight from pages; titles come from the parallel list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
