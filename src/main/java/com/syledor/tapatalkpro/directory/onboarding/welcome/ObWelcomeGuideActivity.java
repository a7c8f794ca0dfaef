/*
 * Runs a six-page onboarding guide in a pager built from WelcomePageFragment2 instances for
 * indexes 0 to 5, served by ObWelcomeAdapter from the fragments list. goToPage moves the pager one
 * item forward for each index. From the last index it stores the home tab as current, opens the
 * account entry screen and closes the guide. It also inflates an options menu whose settings item
 * is consumed with no action.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public class ObWelcomeGuideActivity extends BaseActivity {
    private ViewPager pager;
    private ObWelcomeAdapter adapter;
    /**
     * Read by ObWelcomeAdapter, so it must be filled before the adapter is attached. Position i
     * holds the page built for index i.
     */
    List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window and content
        // view are created.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        pager=(ViewPager)findViewById(R.id.viewpager);
        fragments=new ArrayList<>();
        fragments.add(WelcomePageFragment2.newInstance(0));
        fragments.add(WelcomePageFragment2.newInstance(1));
        fragments.add(WelcomePageFragment2.newInstance(2));
        fragments.add(WelcomePageFragment2.newInstance(3));
        fragments.add(WelcomePageFragment2.newInstance(4));
        fragments.add(WelcomePageFragment2.newInstance(5));
        adapter=new ObWelcomeAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything. Every other item
            // goes to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Moves to the page after the given one; the last page opens the account entry screen.
    public final void goToPage(int pageIndex){
        // Index n shows item n+1, so goToPage(2) shows item 3. Index 5 leaves the guide, and any
        // other index is ignored.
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
                Intent intent =new Intent(this, AccountEntryActivity.class);
                // The tab is saved before the entry screen starts. finish() then removes the guide
                // from the back stack, so Back does not return to it.
                PreferenceUtil.saveCurrentTab(this, "tab_home");
                startActivity(intent);
                finish();
                break;
        }
    }

}
