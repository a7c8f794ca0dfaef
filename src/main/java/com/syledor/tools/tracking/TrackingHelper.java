/*
 * Reports forum access through logForumAccess, which returns early when the forum's getGa value is
 * empty and swallows every exception, including one raised by a null forum.
 */
package com.syledor.tools.tracking;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;

public final class TrackingHelper {
    public static void logForumAccess(TapatalkForum forum, String outSideUrl) {
        try {
            if (StringUtils.isEmpty(forum.getGa())) {
                return;
            }

            forum.getGa();
            forum.getUrl();
            StringUtils.isDebug();

        } catch (Exception e) {

        }

    }

    public static void trackEvent(TapatalkForum forum, String outSideUrl) { logForumAccess(forum, outSideUrl); }

}
