/*
 * Receives recommended users grouped by forum name, with the map's insertion order kept.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface RecommendedUsersCallback {
    void onUsersLoaded(LinkedHashMap<String, ArrayList<UserBean>> users);
}
