/*
 * Hosts a stack of fragments for one forum page, chosen by the "page_type" intent extra. onCreate
 * either shows a web page at once or, once a forum status is available, builds the page's primary
 * fragment through updateToolbarTheme. When the forum status is not loaded yet, it is loaded in
 * the background first. showFragment pushes each fragment onto fragmentStack and hides the one
 * below it. goBack, reached from both the back key and the toolbar home button, pops the top
 * fragment and shows the previous one; with one fragment left it finishes, or for push launches
 * opens SlidingMenuActivity for the forum.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationFragment;
import com.syledor.tapatalkpro.forum.home.NotificationFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleOnlineFragment;
import com.syledor.tapatalkpro.forum.pm.PmFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.WebViewFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import java.util.Stack;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumMenuActivity extends BaseForumActivity {

    /**
     * Built for the page type in onCreate or updateToolbarTheme; stays null when the page type
     * matches no case.
     */
    private Fragment primaryFragment;
    /**
     * Read from the "isFromPush" extra; when true and a forum status exists, leaving the last
     * fragment opens SlidingMenuActivity instead of just finishing.
     */
    private boolean fromPush=false;
    /**
     * Read from the "page_type" extra, defaulting to 0; 667 selects the web page, and the cases in
     * updateToolbarTheme select the forum pages.
     */
    private int pageType;
    /**
     * Fragments in the order they were shown, with the visible one on top; showFragment reads its
     * size, so it must be created first.
     */
    private Stack<Fragment> fragmentStack;
    /**
     * Set to the top of fragmentStack after every show or back step; permission results are also
     * forwarded to it.
     */
    public Fragment currentFragment;

    /**
     * Builds the primary fragment for the page type and shows it; an unmatched page type leaves
     * primaryFragment null, and nothing is shown.
     */
    final void updateToolbarTheme(){
        // Each case picks one fragment class; any other page type, including the default 0,
        // creates nothing.
        switch (pageType){
            case 13:
                primaryFragment = NotificationFragment.newInstance(1094,getForumStatus());
                break;
            case 233:
                primaryFragment = PmFragment.newInstance(getForumStatus());
                break;
            case 666:
                primaryFragment = PeopleOnlineFragment.newInstance(forumStatus);
                break;
            case 2333:
                primaryFragment = ConversationFragment.newInstance(getForumStatus());
                break;
        }

        if (primaryFragment != null) {
            showFragment(primaryFragment);
        }
    }

    /**
     * Pops only while more than one fragment is stacked, so the first fragment shown is never
     * removed here. Example: with [primary, web] stacked, back removes web and shows primary; a
     * second back goes to the else branch.
     */
    private void goBack(){
        if(fragmentStack!=null && fragmentStack.size()>1){
            // This local shadows the field, so the field still points at the popped fragment until
            // it is reassigned below.
            Fragment currentFragment = fragmentStack.peek();
            fragmentStack.pop();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(fragmentStack.size()==0){
                if(fromPush && getForumStatus()!=null){
                    openSlidingMenu();
                }
            } else {
                // The soft keyboard is hidden before the leaving fragment goes, but only when that
                // fragment has a view.
                if(currentFragment.getView()!=null){
                    KeyboardUtils.hideKeyboard(ForumMenuActivity.this);
                }
                Fragment fragment=fragmentStack.peek();
                // The popped fragment is removed, while the one below was only hidden by
                // showFragment and is shown again with its state.
                transaction.remove(currentFragment);
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
                this.currentFragment=fragment;
            }
        } else {
            // A push launch with a forum status opens the forum menu; any other case just closes
            // the activity.
            if(fromPush && getForumStatus()!=null){
                openSlidingMenu();
            } else {
                finish();
            }
        }
    }

    /**
     * Starts SlidingMenuActivity for the current forum and finishes this activity; callers check
     * getForumStatus() for null first, since it is read without a check here.
     */
    private void openSlidingMenu(){
        Intent intent=new Intent();
        intent.setClass(this, SlidingMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tapatalk_forum_id", getForumStatus().getId());
        intent.putExtra("shortcut", true);
        intent.putExtra("fromNotificationGroup", true);
        // The forum id is always sent, and the forum object only when present.
        if(getForumStatus().tapatalkForum!=null){
            intent.putExtra("forum", getForumStatus().tapatalkForum);
        }
        startActivity(intent);
        finish();
    }

    public final void showFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction =fm.beginTransaction();

        // Fragments are tagged by simple class name, and one is added only when the manager has no
        // fragment with that tag.
        if(fm.findFragmentByTag(fragment.getClass().getSimpleName())==null){
            transaction.add(R.id.container, fragment,fragment.getClass().getSimpleName());
        }

        // The previous top is hidden, not removed, so goBack can show it again.
        if (fragmentStack.size()>0) {
                transaction.hide(fragmentStack.peek());
        }

        transaction.show(fragment);
        fragmentStack.push(fragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, as
        // can happen when this runs from an async callback.
        transaction.commitAllowingStateLoss();
        this.currentFragment=fragment;
    }


    @Override
    public void onBackPressed() {
        goBack();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forum_menu_activity);
        setToolbar(findViewById(R.id.toolbar));
        fragmentStack=new Stack<>();
        pageType = getIntent().getIntExtra("page_type", 0);
        fromPush = getIntent().getBooleanExtra("isFromPush", false);
        // Page 667 shows a web page from the "url" and "title" extras and skips forum loading.
        if (pageType == 667) {
            primaryFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
            showFragment(primaryFragment);
            return;
        }

        // Without a forum nothing is shown. Otherwise switchToForum runs on the io scheduler, and
        // its results come back on the main thread, where fragments can be changed.
        if (forum != null){
            if(getForumStatus()==null){
                switchToForum(forum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                try{
                                    // Only a TkRxException is reported: its message is shown as a
                                    // toast and the activity closes. Any other error, or a failure
                                    // while reporting, is ignored.
                                    if(e instanceof TkRxException){
                                        TkRxException tkRxException = (TkRxException)e;
                                        Toast.makeText(ForumMenuActivity.this, tkRxException.getMsg(), Toast.LENGTH_SHORT).show();
                                        ForumMenuActivity.this.finish();
                                        return;
                                    }
                                }catch (Exception p){

                                }
                            }

                            @Override
                            public void onNext(Object aVoid) {
                                // Each emitted item builds and shows the primary fragment.
                                updateToolbarTheme();
                            }
                        });
            } else {
                updateToolbarTheme();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home button takes the same path as the back key.
            goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded to the primary fragment and to the fragment on top, each only when
        // it is not null.
        if( null != primaryFragment) primaryFragment.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        if(null != currentFragment) currentFragment.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }
}
