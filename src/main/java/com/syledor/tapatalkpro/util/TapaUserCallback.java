/*
 * Interface through which three lists of UserBean reach a listener, each through its own method.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Forum users prepared by StatisticsHelper: the top users, and the filtered and extra lists.
 */
public interface TapaUserCallback {
    void onTopUsersLoaded(List<UserBean> users);

    void onFilteredLoaded(List<UserBean> users);

    void onExtraLoaded(List<UserBean> users);
}
