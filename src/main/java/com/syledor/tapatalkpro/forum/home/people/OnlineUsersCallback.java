/*
 * Receives one page of online users from the loader and writes the result straight into a
 * PeopleOnlineFragment's fields. The activity and fragment are held through weak references, and
 * the work is dropped once either is gone. A non-empty list replaces the fragment's allUsers and
 * calls paginateLocal, which starts loading the per-user details. An empty list ends loading,
 * shows any error message and marks the list fully loaded. The refresh flag picks between
 * scroll-page handling and first-page handling.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.OnlineUsersListener;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class OnlineUsersCallback implements OnlineUsersListener {

    private WeakReference<Activity> activityRef;
    private WeakReference<PeopleOnlineFragment> fragmentRef;
    /**
     * loadPage passes its hideHeaders argument here, so this is true for a scroll-triggered page
     * and false for the first page or a pull-to-refresh.
     */
    private boolean isRefresh;

    public OnlineUsersCallback(Activity activity, PeopleOnlineFragment fragment, boolean refresh) {
        super();
        this.activityRef = new WeakReference<Activity>(activity);
        this.fragmentRef = new WeakReference<PeopleOnlineFragment>(fragment);
        this.isRefresh = refresh;
    }

    @Override
    public void onOnlineUsers(String errMsg, int totalCount, List<UserBean> list) {
        if(activityRef != null && activityRef.get() != null)
        {
            if(fragmentRef != null)
            {
                PeopleOnlineFragment fragment = fragmentRef.get();
            }
        }
        // Stops here once the fragment or activity has been collected, so no view of a torn-down
        // screen is touched.
        PeopleOnlineFragment frag = fragmentRef.get();
        Activity act = activityRef.get();
        if (frag == null || act == null) return;
        // Stops the pull-to-refresh spinner on every outcome that gets past the null check.
        if (frag.swipeRefresh != null) frag.swipeRefresh.setRefreshing(false);

        if(list.size() > 0)
        {
            // Only a first-page load sets totalCount and decides completion: with pageSize 20, a
            // first page of 12 users sets allLoaded, so scrolling asks for no further page.
            if(!isRefresh){
                frag.totalCount = totalCount;
                if(list.size() < frag.pageSize) {
                    frag.allLoaded = true;
                }
            }

            // This raw cast needs the loader to deliver an ArrayList; any other List type throws
            // ClassCastException.
            frag.allUsers = (ArrayList)list;
            frag.paginateLocal();
        }
        else
        {
            if(!StringUtils.isEmpty(errMsg)) {
                Toast.makeText(act, errMsg, Toast.LENGTH_SHORT).show();
            }
            frag.loading = false;
            if(isRefresh)
            {
                try{
                    if(frag.listView.getFooterViewsCount() > 0){
                        frag.listView.removeFooterView(frag.footerLoading);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                frag.adapter.notifyDataSetChanged();
                frag.allLoaded = true;
                // An empty scroll page undoes the page++ made by the scroll listener, so page
                // again names the last page that held users.
                frag.page--;
            }
            else
            {
                frag.allLoaded = true;
                frag.progressView.setVisibility(View.GONE);
                // On page 1 this resets the adapter to a single no-data row, because an empty list
                // with reset true adds the type 3 entry.
                frag.adapter.setUsers(new ArrayList<UserBean>(), frag.page == 1, frag.totalCount);
            }
        }
    }

}
