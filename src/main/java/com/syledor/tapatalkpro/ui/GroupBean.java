/*
 * Holds one titled section; the title may be null and is passed through unchanged.
 */
package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * One section of a sectioned list: a title and the rows under it.
 */
public class GroupBean {
    private String title;
    private ArrayList<Object> childrenList;

    public GroupBean(String title, ArrayList<Object> childrenList) {
        this.title = title;
        // Never null afterwards, and the list is kept rather than copied, so later changes by the
        // caller show in the group.
        this.childrenList = childrenList == null ? new ArrayList<Object>() : childrenList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getChildrenList() {
        return childrenList;
    }
}
