/*
 * Implementers must handle a null map as well as a filled one.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.Map;

/**
 * Users loaded by id (UserApi.fetchUserMap), keyed by au_id as text; null when none were loaded.
 */
public interface UserMapCallback {
    void onUsersLoaded(Map<String, UserBean> users);
}
