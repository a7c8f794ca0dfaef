/*
 * Merges loaded users into the fragment's userCache and rebinds only the rows on screen. It skips
 * this when the fragment is gone or detached, or the map is empty.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.request.UserMapCallback;
import com.syledor.tapatalkpro.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

final class UsersListener implements UserMapCallback {
    private WeakReference<ChatRoomFragment> fragmentRef;

    UsersListener(ChatRoomFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onUsersLoaded(Map<String, UserBean> users) {
        if (fragmentRef == null || fragmentRef.get() == null)
            return;

        if (fragmentRef.get().isDetached())
            return;

        if (StringUtils.isEmpty(users))
            return;

        fragmentRef.get().userCache.putAll(users);
        // The count is last minus first plus one. For example, visible positions 3 to 7 rebind 5
        // rows starting at 3.
        if (fragmentRef.get().adapter != null)
            fragmentRef.get().adapter.notifyItemRangeChanged(fragmentRef.get().layoutManager.findFirstVisibleItemPosition(), fragmentRef.get().layoutManager.findLastVisibleItemPosition() - fragmentRef.get().layoutManager.findFirstVisibleItemPosition() + 1);
    }
}
