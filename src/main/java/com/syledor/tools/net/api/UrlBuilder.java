package com.syledor.tools.net.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Appends the common query parameters (device, locale, account, app id and key, version; the list
 * is RequestParams') to a backend URL. The result always carries a query, so callers go on with
 * "&amp;k=v". Parameters the URL already has are not added twice.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * withAccount adds au_id when signed in, withToken the session token, which goes only over
     * https.
     */
    public static String build(Context context, String url, boolean withAccount, boolean withToken) {
        if (withToken && url.startsWith("http://")) url = "https://" + url.substring(7);
        if (context == null) return url + (url.contains("?") ? "" : "?");
        RequestParams params = RequestParams.create(context).withDeviceOnly();
        if (withAccount) params.withAuId();
        if (withToken) params.withToken();
        return appendParams(url, params.buildWithKey());
    }

    public static String build(Context context, String url) {
        return build(context, url, true, true);
    }

    public static String buildUrl(Context context, String url) {
        return build(context, url);
    }

    public static String appendAuthParams(Context context, String url) {
        return build(context, url);
    }

    public static String addCommonParams(Context context, String url) {
        return build(context, url);
    }

    public static String addDefaultParams(Context context, String url) {
        return build(context, url);
    }

    public static String appendCommonParams(Context context, String url) {
        return build(context, url);
    }

    public static String buildApiUrl(Context context, String url) {
        return build(context, url);
    }

    public static String buildSecure(Context context, String url) {
        return build(context, url);
    }

    /**
     * Read logs identify the device and account but carry no token.
     */
    public static String appendLogParams(Context context, String url) {
        return build(context, url, true, false);
    }

    public static String buildLogUrl(Context context, String url) {
        return appendLogParams(context, url);
    }

    /**
     * Joins ready "k=v" pieces onto a URL, e.g. ("http://h/p", "a=1", "b=2") gives
     * "http://h/p?a=1&amp;b=2".
     */
    public static String buildUrl(String url, String... pieces) {
        StringBuilder sb = new StringBuilder(url);
        for (String piece : pieces) {
            if (piece == null || piece.length() == 0) continue;
            while (piece.startsWith("&") || piece.startsWith("?")) piece = piece.substring(1);
            appendSeparator(sb);
            sb.append(piece);
        }
        return sb.toString();
    }

    /**
     * The parameters that need no context: device type, app id and version.
     */
    public static String getCommonParams() {
        StringUtils.initAppConfig();
        return "device_type=" + encode(String.valueOf(StringUtils.getDeviceType()))
                + "&app_id=" + encode(String.valueOf(AppConfig.appId))
                + "&version=" + encode(String.valueOf(StringUtils.getVersion()));
    }

    static String appendParams(String url, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) sb.append('?');
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null || hasParam(url, entry.getKey())) continue;
            appendSeparator(sb);
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static void appendSeparator(StringBuilder sb) {
        int query = sb.indexOf("?");
        if (query < 0) {
            sb.append('?');
        } else {
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') sb.append('&');
        }
    }

    private static boolean hasParam(String url, String key) {
        int query = url.indexOf('?');
        if (query < 0) return false;
        for (String pair : url.substring(query + 1).split("&")) {
            if (pair.equals(key) || pair.startsWith(key + "=")) return true;
        }
        return false;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
