/*
 * Gets a per-forum dynamic token, serving it from PushTokenCache unless a refresh is forced, else
 * requesting it from the SSO endpoint and caching any non-empty token it gets back. The result
 * goes to the callback given to fetchDynamicToken, which is kept in a field and read only when the
 * reply arrives, so a reply reaches whichever listener was set last. The call method picked at
 * construction decides whether the request is sent as GET or POST. Both reply handlers parse,
 * cache and report in the same way.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.cache.PushTokenCache;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.ErrorReporter;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

public final class DynamicTokenLoader {
    /**
     * Shared with the reply handlers, so a second fetchDynamicToken call made before a reply
     * arrives sends that reply to the new listener.
     */
    DynamicTokenCallback listener;
    Context context;
    private TapatalkEngine.CallMethod callMethod;
    private int rangeEnd;
    private int rangeStart;

    public DynamicTokenLoader(Context context) {
        this(context, TapatalkEngine.CallMethod.ASNC);
    }

    /**
     * ASNC sends the token request as a GET; any other call method sends it as a POST.
     */
    public DynamicTokenLoader(Context context, TapatalkEngine.CallMethod callMethod) {
        this.context = context;
        this.callMethod = callMethod;
    }

    public final void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final void fetchDynamicToken(final int forumId, boolean forceRefresh, DynamicTokenCallback dynamicTokenCallback) {
        this.listener = dynamicTokenCallback;
        // With no context or a forum id of zero or less, nothing happens and the listener is never
        // called.
        if (this.context != null && forumId > 0) {
            // The cache is checked only when the caller does not force a refresh and has given a
            // listener; a cached non-empty token is reported with fromCache true and no request is
            // made.
            if (!forceRefresh && this.listener != null) {
                String dynamicToken = PushTokenCache.getDynamicToken(forumId);
                if (!StringUtils.isEmpty(dynamicToken)) {
                    this.listener.onTokenResult(true, dynamicToken, true, "");
                    return;
                }
            }
            String buildUrl = UrlBuilder.buildUrl(this.context, "https://sso.forumapp.example/api/sso/dynamic_token/create?fid=" + forumId);
            HttpRequest httpRequest = new HttpRequest(this.context);
            httpRequest.setShowLoading(true);
            if (this.callMethod == TapatalkEngine.CallMethod.ASNC) {
                httpRequest.get(buildUrl, new HttpCallback() {
                    @Override
                    public final void onResult(Object result) {
                        // A reply that cannot be parsed shows an error through ErrorReporter and
                        // leaves the token empty, which later counts as failure.
                        JsonResponse response = JsonResponse.parse(result);
                        String token = "";
                        if (response == null) {
                            new ErrorReporter(DynamicTokenLoader.this.context).setShowError(true);
                        } else {
                            token = new JsonReader(response.getData()).getString("dynamic_token", "");
                        }
                        String errorMessage = "";
                        // Only a non-empty token is cached, so the next unforced call for this
                        // forum can skip the network.
                        if (!StringUtils.isEmpty(token)) {
                            PushTokenCache.putDynamicToken(forumId, token);
                        } else {
                            if (response != null) {
                                // The error text names the dynamic_token field, the server's error
                                // code and the server, for example "dynamic_token", "403" and the
                                // server name.
                                errorMessage = DynamicTokenLoader.this.context.getResources().getString(R.string.tk_api_error_param, new Object[]{"dynamic_token", String.valueOf(response.getErrorCode()), response.getServer()});
                            } else {
                                // With no parsed reply, the placeholders are filled with
                                // "NoResponse" and "null" instead.
                                errorMessage = DynamicTokenLoader.this.context.getResources().getString(R.string.tk_api_error_param, new Object[]{"dynamic_token", "NoResponse", "null"});
                            }
                        }
                        if (DynamicTokenLoader.this.listener != null) {
                            // Success is judged only by the token being non-empty, and fromCache
                            // is always false on this path.
                            DynamicTokenLoader.this.listener.onTokenResult(!StringUtils.isEmpty(token), token, false, errorMessage);
                        }
                    }
                });
            } else {
                httpRequest.post(buildUrl, new HttpCallback() {
                    @Override
                    public final void onResult(Object result) {
                        JsonResponse response = JsonResponse.parse(result);
                        String token = "";
                        if (response == null) {
                            new ErrorReporter(DynamicTokenLoader.this.context).setShowError(true);
                        } else {
                            token = new JsonReader(response.getData()).getString("dynamic_token", "");
                        }
                        String errorMessage = "";
                        if (!StringUtils.isEmpty(token)) {
                            PushTokenCache.putDynamicToken(forumId, token);
                        } else {
                            if (response != null) {
                                errorMessage = DynamicTokenLoader.this.context.getResources().getString(R.string.tk_api_error_param, new Object[]{"dynamic_token", String.valueOf(response.getErrorCode()), response.getServer()});
                            } else {
                                errorMessage = DynamicTokenLoader.this.context.getResources().getString(R.string.tk_api_error_param, new Object[]{"dynamic_token", "NoResponse", "null"});
                            }
                        }
                        if (DynamicTokenLoader.this.listener != null) {
                            DynamicTokenLoader.this.listener.onTokenResult(!StringUtils.isEmpty(token), token, false, errorMessage);
                        }
                    }
                });
            }
        }
    }
}
