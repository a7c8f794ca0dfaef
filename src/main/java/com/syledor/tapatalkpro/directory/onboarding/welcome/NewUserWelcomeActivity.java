/*
 * Shows a twelve-page welcome tour in a swipeable pager. onCreate builds one WelcomePageFragment
 * for each index from 0 to 11 into the fragments list. The adapter reads that list for its count
 * and its pages, so the list must be filled before setAdapter. Each page calls goToPage with its
 * own index when its next button is tapped. That advances the pager by one item, and index 11
 * closes the activity.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public class NewUserWelcomeActivity extends BaseActivity {
    private ViewPager pager;
    private NewUserWelcomeAdapter adapter;
    /**
     * Package-private so NewUserWelcomeAdapter can read it. List order is page order, and position
     * i holds the fragment built for index i.
     */
    List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate to take effect on the views created
        // afterwards.
        ThemeUtil.applyTheme(this);
        StringUtils.prepareActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_welcome_layout);
        pager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        fragments.add(WelcomePageFragment.newInstance(0));
        fragments.add(WelcomePageFragment.newInstance(1));
        fragments.add(WelcomePageFragment.newInstance(2));
        fragments.add(WelcomePageFragment.newInstance(3));
        fragments.add(WelcomePageFragment.newInstance(4));
        fragments.add(WelcomePageFragment.newInstance(5));
        fragments.add(WelcomePageFragment.newInstance(6));
        fragments.add(WelcomePageFragment.newInstance(7));
        fragments.add(WelcomePageFragment.newInstance(8));
        fragments.add(WelcomePageFragment.newInstance(9));
        fragments.add(WelcomePageFragment.newInstance(10));
        fragments.add(WelcomePageFragment.newInstance(11));
        adapter = new NewUserWelcomeAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    // Moves to the page after the given one; the last page closes the activity.
    public final void goToPage(int pageIndex){
        // Index n shows item n+1, so goToPage(3) shows item 4. Index 11 finishes the activity
        // instead, and any other index does nothing.
        switch (pageIndex){
            case 0:
                pager.setCurrentItem(1);
                break;
            case 1:
                pager.setCurrentItem(2);
                break;
            case 2:
                pager.setCurrentItem(3);
                break;
            case 3:
                pager.setCurrentItem(4);
                break;
            case 4:
                pager.setCurrentItem(5);
                break;
            case 5:
                pager.setCurrentItem(6);
                break;
            case 6:
                pager.setCurrentItem(7);
                break;
            case 7:
                pager.setCurrentItem(8);
                break;
            case 8:
                pager.setCurrentItem(9);
                break;
            case 9:
                pager.setCurrentItem(10);
                break;
            case 10:
                pager.setCurrentItem(11);
                break;
            case 11:
                finish();
                break;
        }
    }
}
