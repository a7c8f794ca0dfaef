package com.syledor.tapatalkpro.action.tracking;

/**
 * A list screen that redraws once the forum has returned the user's info (UserInfoRefreshSubscriber
 * calls refresh with the screen's three options when the info came back).
 */
abstract class SearchListFragmentBase {

    abstract void refresh(boolean reload, boolean scrollToTop, boolean showLoading);
}
