/*
 * Actions a subforum list can perform: opening a subforum, subscribing, setting subscription state
 * and refreshing, on top of its view contract.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Subforum;

public interface SubforumActions extends SubforumListView {

    void openSubforum(Activity activity, Subforum subforum, PageSwitchListener pageSwitchListener);

    void subscribeForum(Subforum subforum);

    void setSubscribed(Subforum forum, boolean subscrible);

    void refresh();
}
