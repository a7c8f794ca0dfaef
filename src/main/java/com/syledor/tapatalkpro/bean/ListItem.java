/*
 * Readers check viewType before casting data, since data is untyped. All fields start at 0 and
 * null until set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A row of the follow list: a section title (view type 0, data is the title) or a user (view
 * type 1, data is the UserBean; user type 1 for app-account follows, 0 for forum users).
 */
public class ListItem {
    private int viewType;
    private int userType;
    /**
     * Typed as Object so one row class can hold either a title string or a user bean.
     */
    private Object data;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
