package com.syledor.tools.net.api;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * App-level settings for backend requests: the app id and key sent with every request (filled in
 * by StringUtils.initAppConfig), and the one setting that points the backend hosts at another
 * server.
 */
public final class AppConfig {
    public static String appId = "";
    public static String appKey = "";

    /**
     * System property read when no override was set in code, e.g.
     * -Dbackend.override=http://127.0.0.1:8080
     */
    public static final String BACKEND_OVERRIDE_PROPERTY = "backend.override";

    private static volatile String backendOverride;

    private AppConfig() {
    }

    /**
     * Sends every request for a backend host to this scheme://host[:port] instead, keeping path
     * and query; null (the default) sends requests where their URLs say.
     */
    public static void setBackendOverride(String baseUrl) {
        backendOverride = baseUrl;
    }

    public static String getBackendOverride() {
        String override = backendOverride;
        return override != null ? override : System.getProperty(BACKEND_OVERRIDE_PROPERTY);
    }

    /**
     * The app's own backend hosts are the ones written with the reserved ".example" domain, and the
     * outside search suggestion service (ApiUrls.getSearchSuggestUrl); forum sites and other third
     * parties are never redirected.
     */
    public static boolean isBackendHost(String host) {
        return host != null && (host.equals("example") || host.endsWith(".example")
                || host.equals("suggestqueries.google.com"));
    }

    /**
     * For HttpURLConnection code: the URL to open for a request to url, i.e. url itself, or, with
     * an override set and a backend host, the same path and query on the override server. The
     * caller names the original host in the X-Backend-Host header when the two differ, as
     * BackendOverrideInterceptor does for OkHttp.
     */
    public static URL overrideBackendUrl(URL url) {
        String override = getBackendOverride();
        if (override == null || url == null || !isBackendHost(url.getHost())) return url;
        try {
            URL target = new URL(override);
            return new URL(target.getProtocol(), target.getHost(), target.getPort(), url.getFile());
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
