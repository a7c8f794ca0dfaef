/*
 * Receives followees grouped by forum: fid to forum name, fid to users, and every followee auid.
 */
package com.syledor.tapatalkpro.action;

import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface GroupFolloweesCallback {
    void onGroupFolloweesLoaded(SparseArray<String> forumList, SparseArray<ArrayList<UserBean>> userList, ArrayList<Integer> followingAuids);
}
