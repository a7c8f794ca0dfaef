/*
 * Holds an active-user count and a user list; the count is set on its own, is not derived from the
 * list, and stays 0 unless setCount is called.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public final class ActiveUsersResult {
    private int count;
    private ArrayList<UserBean> users = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUsers(ArrayList<UserBean> list) {
        users = list;
    }

    /**
     * Never returns null: after setUsers(null), the next call replaces the null with a new empty
     * list.
     */
    public ArrayList<UserBean> getUsers(){
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }
}
