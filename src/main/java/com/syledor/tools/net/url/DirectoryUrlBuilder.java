/*
 * Static helpers that return, rather than send, backend URLs for acting on another account: one
 * delegates to ApiUrls and the other appends to a fixed endpoint.
 */
package com.syledor.tools.net.url;

import android.content.Context;

import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.UrlBuilder;

/**
 * Backend URLs of actions on another app account.
 */
public final class DirectoryUrlBuilder {
    private DirectoryUrlBuilder() {
    }

    /**
     * A user setting about another account, e.g. ("block", "123") blocks account 123 and
     * ("block", "-123") lifts the block.
     */
    public static String getUserActionUrl(Context context, String action, String value) {
        return ApiUrls.getUserSettingStringUrl(context, action, value);
    }

    /**
     * Asks the backend to open a chat with the account (user/chat/request); source, when given,
     * names where the request comes from.
     */
    public static String getUserChatUrl(Context context, String targetAuid, Object source) {
        // appendAuthParams adds the device, account and token parameters and guarantees a query,
        // so the '&' joins below are valid.
        String url = UrlBuilder.appendAuthParams(context, "https://apis.forumapp.example/api/user/chat/request");
        // Unlike the common parameters, targetAuid and source are appended without encoding, so
        // they must already be URL-safe.
        url += "&target_au_id=" + targetAuid;
        if (source != null) {
            url += "&source=" + source;
        }
        return url;
    }
}
