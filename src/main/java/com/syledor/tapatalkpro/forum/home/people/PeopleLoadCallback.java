/*
 * Receives user details that StatisticsHelper loaded for the names collected by
 * PeopleOnlineFragment, and pushes them into the fragment and its adapter. The loaded and updated
 * events run the same steps in the same order. They append the users to loadedUsers, clear
 * loading, set loggedIn, remove the footer spinner and hide the progress view, then pass the batch
 * to the adapter. Setting loggedIn makes the fragment's next loadPage slice allUsers locally
 * instead of asking the server, unless the forum uses advanced online users.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserListCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PeopleLoadCallback implements UserListCallback{

    private WeakReference<Activity> activityRef;
    private WeakReference<PeopleOnlineFragment> fragmentRef;

    public PeopleLoadCallback(Activity activity, PeopleOnlineFragment fragment) {
        super();
        this.activityRef = new WeakReference<Activity>(activity);
        this.fragmentRef = new WeakReference<PeopleOnlineFragment>(fragment);
    }


    private void checkReferences()
    {
        if(activityRef == null || activityRef.get() == null) { return; }
        if(fragmentRef != null && fragmentRef.get() == null) { return; }
    }

    @Override
    public void onUsersPending(List<UserBean> users) {
        checkReferences();



    }

    @Override
    public void onUsersLoaded(List<UserBean> users) {
        checkReferences();
        PeopleOnlineFragment frag = fragmentRef.get();
        for (int i = 0; i < users.size(); i++) {
            frag.loadedUsers.add(users.get(i));
        }
        frag.loading = false;
        frag.loggedIn = true;
        try{
            // An exception while removing the footer is printed and ignored, so the rows below are
            // still updated.
            if(frag.listView.getFooterViewsCount() > 0){
                frag.listView.removeFooterView(frag.footerLoading);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        frag.progressView.setVisibility(View.GONE);
        // On page 1 the adapter clears its rows and adds the title row; on any later page the
        // batch is appended under the rows already shown.
        frag.adapter.setUsers(users, frag.page == 1, frag.totalCount);
    }

    @Override
    public void onUsersUpdated(List<UserBean> users)
    {
        checkReferences();
        PeopleOnlineFragment frag = fragmentRef.get();
        for (int i = 0; i < users.size(); i++) {
            frag.loadedUsers.add(users.get(i));
        }
        frag.loading = false;
        frag.loggedIn = true;
        try{
            if(frag.listView.getFooterViewsCount() > 0){
                frag.listView.removeFooterView(frag.footerLoading);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        frag.progressView.setVisibility(View.GONE);
        frag.adapter.setUsers(users, frag.page == 1, frag.totalCount);
    }

}
