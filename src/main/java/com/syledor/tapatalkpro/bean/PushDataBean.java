/*
 * Carries one stored push row between the push store and the code that shows it, and has no logic
 * of its own. Unlike the other beans here, it sets no field defaults: the strings and pushContents
 * stay null, and the numbers stay 0, until set. pushContents is a raw list, so callers cast its
 * elements themselves. It is not Serializable.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One row of the stored pushes of a forum (PushDbHelper's push_table): push type, forum id, the
 * post or topic id it is about, how many arrived, and their contents.
 */
public class PushDataBean {
    private int id;
    private String type;
    private String fid;
    private String pid;
    private int count;
    private ArrayList pushContents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList getPushContents() {
        return pushContents;
    }

    public void setPushContents(ArrayList pushContents) {
        this.pushContents = pushContents;
    }
}
