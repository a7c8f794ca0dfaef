/*
 * An OkHttp interceptor that redirects requests meant for backend hosts to one configured address,
 * keeping the path and query and recording which host the request was first meant for.
 */
package com.syledor.tools.net.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When AppConfig has a backend override, rewrites requests for backend hosts to it (scheme, host
 * and port; path and query stay) and names the original host in the X-Backend-Host header, so one
 * local server can stand in for all of them.
 */
public final class BackendOverrideInterceptor implements Interceptor {
    public static final String ORIGINAL_HOST_HEADER = "X-Backend-Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The override is read on every request, so changing it takes effect on the next call
        // without rebuilding the client.
        String override = AppConfig.getBackendOverride();
        HttpUrl url = request.url();
        if (override != null && AppConfig.isBackendHost(url.host())) {
            HttpUrl target = HttpUrl.parse(override);
            // HttpUrl.parse returns null for an override it cannot read, such as one without an
            // http or https scheme; the request then goes out unchanged instead of failing.
            if (target != null) {
                HttpUrl rewritten = url.newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                request = request.newBuilder()
                        .url(rewritten)
                        .header(ORIGINAL_HOST_HEADER, url.host())
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
