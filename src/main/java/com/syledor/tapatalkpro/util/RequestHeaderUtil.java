/*
 * Builds the User-Agent value for outgoing forum requests. The value depends on the user-agent
 * mode setting, on whether a forum is given and on that forum's agent flag, and it always ends
 * with the app's version name. addHeaders is the connection-side entry point: it writes that value
 * onto an HttpURLConnection.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.net.HttpURLConnection;

/**
 * The User-Agent sent to forum servers, shared by the XML-RPC engine, uploads, the image
 * downloader and the Cloudflare web view.
 */
public final class RequestHeaderUtil {
    private RequestHeaderUtil() {
    }

    /**
     * Any user-agent mode other than "0" sends an Android Chrome agent. Mode "0" picks an agent by
     * forum: the iPhone agent without a forum, the BYO iPhone agent for forums flagged as wanting
     * an agent, a desktop Chrome agent otherwise. The app version is always appended.
     */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        String appVersion = StringUtils.getAppVersion(context);
        StringBuilder userAgent;
        // The mode is compared as exact text, so values such as " 0" or "00" count as other than
        // "0" and get the mobile agent.
        if (!ThemeSettings.getUserAgentMode(context).equals("0")) {
            userAgent = new StringBuilder("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Tapatalk/");
        } else {
            StringUtils.prepareBrowserUserAgent();
            if (forumStatus == null) {
                userAgent = new StringBuilder("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16");
            } else if (forumStatus.isAgent()) {
                userAgent = new StringBuilder("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/");
            } else {
                userAgent = new StringBuilder("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/");
            }
        }
        // getAppVersion gives "" when package info can't be read, so the agent then ends with its
        // bare prefix.
        return userAgent.append(appVersion).toString();
    }

    /**
     * Must be called before the connection connects, because HttpURLConnection refuses new request
     * properties once it is connected.
     */
    public static void addHeaders(Context context, HttpURLConnection connection, ForumStatus forumStatus) {
        connection.setRequestProperty("User-Agent", getUserAgent(context, forumStatus));
    }
}
