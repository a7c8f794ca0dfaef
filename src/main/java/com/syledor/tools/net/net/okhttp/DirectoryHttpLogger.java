/*
 * Sends each line from OkHttp's logging interceptor to DebugLog under the tag "direct", followed
 * by a separator line.
 */
package com.syledor.tools.net.net.okhttp;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;

import okhttp3.logging.HttpLoggingInterceptor;

final class DirectoryHttpLogger
        implements HttpLoggingInterceptor.Logger
{

    final OkDirectoryHttpUtils utils;

    DirectoryHttpLogger(OkDirectoryHttpUtils okdirectoryhttputils)
    {
        utils = okdirectoryhttputils;
    }

    @Override
    public final void log(String s)
    {
        StringUtils.init();
        DebugLog.log("direct", s);
        // The separator is written after every logged line, not once per request.
        DebugLog.log("direct",  "--------");
    }
}
