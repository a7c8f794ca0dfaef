/*
 * Receives a user's parsed photos, or a failure text that may be empty.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.MyPhotoBean;

import java.util.List;

public interface UserPhotoCallback {
    void onFailure(String str);

    void onSuccess(List<MyPhotoBean> list);
}
