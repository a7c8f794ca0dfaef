/*
 * Routes OkHttp logging output to DebugLog under the tag "forum", writing a separator after each
 * message.
 */
package com.syledor.tools.net.net.okhttp;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;

import okhttp3.logging.HttpLoggingInterceptor;

final class ForumHttpLogger
        implements HttpLoggingInterceptor.Logger
{

    final OkForumHttpUtils utils;

    ForumHttpLogger(OkForumHttpUtils okforumhttputils)
    {
        utils = okforumhttputils;
    }

    @Override
    public final void log(String s)
    {
        DebugLog.log("forum", s);

        StringUtils.init();
        // Written once per log line, so each header and body line of a request is followed by its
        // own separator.
        DebugLog.log("forum",  "--------");
    }
}
