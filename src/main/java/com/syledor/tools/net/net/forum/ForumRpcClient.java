/*
 * Sends one XML-RPC call to a forum's mobiquo endpoint and turns the reply into an EngineResponse
 * handed to a ForumResponseListener. The constructor derives the endpoint url from the
 * ForumStatus. buildRequest then encodes the method and parameters and snapshots the headers.
 * setTimeouts and setListener are read later, so they must be set before execute, and execute
 * needs a built request because dispatch builds the call from requestBuilder. On a reply, the
 * callback updates the forum status from SSO headers, works out success, reason and message, and
 * may pass control to ForumLoginGuard, which can withhold delivery. executeRebuilt re-encodes the
 * same call and dispatches it with error logging and the login guard turned off.
 */
package com.syledor.tools.net.net.forum;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumLoginGuard;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TypeConverter;
import com.syledor.tapatalkpro.util.userstatus.UserStatusHelper;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.net.net.okhttp.ResponseParser;
import com.syledor.tools.net.net.okhttp.XmlRequest;
import com.syledor.tools.net.net.okhttp.XmlRpcCallback;
import com.syledor.tools.net.net.okhttp.XmlRpcCallback2;
import com.syledor.tools.net.xmlrpc.XmlRpcResult;
import com.syledor.tools.net.xmlrpc.XmlRpcWriter;
import com.syledor.tools.net.xmlrpc.XmlWriter;
import com.syledor.tools.tracking.TapatalkTracker;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public final class ForumRpcClient {
    /**
     * Starts as an empty result and is replaced by each reply inside the response callbacks, which
     * then read its fields.
     */
    XmlRpcResult result = new XmlRpcResult();
    Context context;
    ForumStatus forumStatus;
    /**
     * Used only as an argument to ForumLoginGuard.handleLoginRequired.
     */
    ForumCallback forumCallback;
    ForumResponseListener listener;
    /**
     * Set to true when a User-Type header replaces the stored user type. No shown code resets it;
     * getUserTypeChanged reads it.
     */
    boolean userTypeChanged;
    /**
     * Set by buildRequest. It picks the callback kind in dispatch, picks the Cookie and X-TT rules
     * in buildHeaders, and is re-sent by executeRebuilt.
     */
    String method;
    /**
     * Stored by dispatch and passed to the login guard together with this client.
     */
    TapatalkEngine.CallMethod callMethod;

    private String ttHeader;
    /**
     * Kept so executeRebuilt can encode the same call again.
     */
    private Object[] parameters;

    /**
     * Both timeouts are in seconds. Zero means the defaults used in applyTimeouts.
     */
    private int connectTimeout;
    private int readTimeout;

    public static String CLIENT_NAME = "XMLRPCClient";
    /**
     * Stays null when forumStatus is null or has no plugin url.
     */
    private String url;

    /**
     * Passed only to XmlRpcCallback. The get_forum path through XmlRpcCallback2 does not take it.
     */
    private ResponseParser httpOptions;
    /**
     * Overwritten on every reply with the callback's isLoggedIn value. Reads and writes lock on
     * this instance.
     */
    private boolean canceled;

    Callback callback;
    private XmlRequest requestBuilder;
    private RequestCall call;

    /**
     * Stores the dependencies and derives url. A null forumStatus returns at once, leaving url
     * null.
     */
    ForumRpcClient(Context context, ForumStatus forumStatus, String ttHeader, ForumCallback callback, ResponseParser httpOptions) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.ttHeader = ttHeader;
        this.forumCallback = callback;
        this.httpOptions = httpOptions;

        if (this.forumStatus == null) {
            return;
        }

        // build the mobiquo endpoint from the forum's plugin url
        if (this.forumStatus.getPluginUrl() != null) {
            url = forumStatus.tapatalkForum.getExt().equals("none") ? this.forumStatus.getPluginUrl()
                    + "/"
                    + this.forumStatus.tapatalkForum.getFolder()
                    + "/mobiquo": (this.forumStatus.getPluginUrl().endsWith("/") ? this.forumStatus
                    .getPluginUrl(): this.forumStatus.getPluginUrl() + "/")
                    + this.forumStatus.tapatalkForum.getFolder() + "/mobiquo."
                    + this.forumStatus.tapatalkForum.getExt();
        }

        // Without a plugin url there is no endpoint, so url stays null as it does for a null
        // forumStatus.
        if (url == null) {
            return;
        }
        // Leading and trailing spaces are trimmed before parsing.
        url = url.trim();
        URI uri = URI.create(url);
        if (!uri.isAbsolute()) {
            uri = URI.create("http://" + uri.toString());
        }

        if (uri.getPort() > 0) {
            if (uri.toString().startsWith("https")) {
                url = "https://" + uri.getHost() + ":" + uri.getPort() + uri.getPath();
                url = url.toLowerCase();
            } else {
                url = "http://" + uri.getHost() + ":" + uri.getPort() + uri.getPath();
            }
        } else {
            if (uri.toString().startsWith("https")) {
                url = "https://" + uri.getHost() + uri.getPath();
            } else {
                url = "http://" + uri.getHost() + uri.getPath();
            }
        }

        // getPath returns the decoded path, so a "%20" in the input comes back as a space and is
        // encoded again here.
        url = url.replaceAll(" ", "%20");
    }

    /**
     * Seconds are multiplied into milliseconds. A zero connect timeout gives 60000 ms, and a zero
     * read timeout gives 90000 ms for both write and read. Example: readTimeout 30 sets write and
     * read to 30000 ms. It configures call, so it must run after requestBuilder.build().
     */
    private void applyTimeouts(int connectTimeout, int readTimeout) {
        if (connectTimeout == 0)
            call.connTimeOut(60 * 1000);
        else
            call.connTimeOut(connectTimeout * 1000);

        if (readTimeout == 0) {
            call.writeTimeOut(90000)
                    .readTimeOut(90000);
        } else {
            call.writeTimeOut(readTimeout * 1000)
                    .readTimeOut(readTimeout * 1000);
        }
    }

    /**
     * Picks a callback, builds the call, applies the timeouts, and runs it through the forum's
     * cached HTTP helper. When rebuilt is true, failure tracking and the login-guard check are
     * skipped.
     */
    private void dispatch(final TapatalkEngine.CallMethod callMethod, final boolean rebuilt) {
        this.callMethod = callMethod;
        // Only get_forum on a non-PBS forum takes the XmlRpcCallback2 path. Every other case uses
        // XmlRpcCallback, which has its own success and message rules.
        if ("get_forum".equals(method) && forumStatus != null && !forumStatus.isPBS()) {
            callback = new XmlRpcCallback2(method, parameters, forumStatus) {

                @Override
                public void onError(Call call, Exception e) {
                    // Failures are tracked only on the first attempt. Any exception thrown while
                    // logging is swallowed, so the listener still gets onError. listener may be
                    // null here.
                    if (!rebuilt) {
                        try {
                            StringUtils.logException(e);
                            HashMap logMap = new HashMap<>();
                            logMap.put("address", forumStatus.getUrl());
                            logMap.put("method", method);
                            logMap.put("fail_reason", e.toString());
                            logMap.put("au_id", UserSession.getInstance().getAuId());
                            logMap.put("user_name", UserSession.getInstance().getUsername());
                            logMap.put("fid", forumStatus.getForumId());
                            TapatalkTracker tracker = TapatalkTracker.getInstance();
                            TapatalkTracker.TrackerType type = TapatalkTracker.TrackerType.ALL;
                            tracker.logEventWithMap("dev_forum_rpc_error", logMap);
                        } catch (Exception ignore) { }
                    }
                    if (listener != null) {
                        listener.onError(e);
                    }
                }

                @Override
                public void onResponse(Object response) {
                    // Each reply sets canceled from the callback's isLoggedIn value.
                    setCanceled(((XmlRpcCallback2) callback).isLoggedIn());
                    forumStatus = ((XmlRpcCallback2) callback).getForumStatus();

                    result = (XmlRpcResult) response;

                    // The TT-User-Info header is read only when SSO stage is enabled. A success
                    // marks the user as bound and not left, then updates the account. A failure
                    // sets each of the three flags only when the error code equals that flag's
                    // value, so any other code clears all three.
                    if (null != result && forumStatus.isSsoStageEnable() && null != result.headers) {
                        String userInfoData = result.headers.get("TT-User-Info");
                        JsonResponse jsonResponse = JsonResponse.parse(userInfoData);
                        if (null != jsonResponse) {
                            if (jsonResponse.isSuccess()) {
                                forumStatus.setTtgUserLeft(false);
                                forumStatus.setTtgBindUser(true);
                                JsonReader jsonReader = new JsonReader(jsonResponse.getData());
                                LoginEngine.updateAccount(context, jsonReader, forumStatus, true, "prefetch_account".equals(method));
                            } else {
                                forumStatus.setTtgUserLeft(jsonResponse.getErrorCode() == 1313);
                                forumStatus.setTtgUserInactive(jsonResponse.getErrorCode() == 1319);
                                forumStatus.setTtgUserBanned(jsonResponse.getErrorCode() == 1322);
                            }
                        }
                    }

                    // For a logged-in SSO forum, the User-Type header replaces the stored type
                    // only when the stored type is in statusList and the header value is not. Both
                    // checks are case-insensitive under Locale.US.
                    if (null != result && forumStatus.isSsoStageEnable()) {
                        if (forumStatus.isLogin()) {
                            if (null != result.headers) {
                                String userTypeFromHeader = result.headers.get("User-Type");
                                if (!StringUtils.isEmpty(userTypeFromHeader)) {
                                    boolean arrayContains = UserStatusHelper.statusList.contains(forumStatus.getUserType().toLowerCase(Locale.US));
                                    if (arrayContains && !UserStatusHelper.statusList.contains(userTypeFromHeader.toLowerCase(Locale.US))) {
                                        forumStatus.setUserType(userTypeFromHeader);
                                        userTypeChanged = true;
                                    }
                                }
                            }
                        }
                    }

                    // The result_reason read here, defaulting to -1, is overwritten below by the
                    // transport errorCode.
                    EngineResponse<Object> response2 = new EngineResponse<>();
                    int resultReason = -1;
                    if (null != result && null != result.resultObject && result.resultObject instanceof HashMap) {
                        ResponseMap map = new ResponseMap((HashMap<String, Object>) result.resultObject);
                        resultReason = TypeConverter.toInt(map.getInteger("result_reason", -1));
                    }
                    response2.setResultReason(resultReason);
                    response2.setMethod(method);
                    // Success rules: an ArrayList result is success, a HashMap uses its "result"
                    // key with a default of true, and a null result or any other type is failure.
                    boolean result2 = false;
                    if (null != result && null != result.resultObject) {
                        if (result.resultObject instanceof ArrayList) {
                            result2 = true;
                        } else if (result.resultObject instanceof HashMap) {
                            ResponseMap defMap = new ResponseMap((HashMap<String, Object>) result.resultObject);
                            result2 = defMap.getBoolean("result", true);
                        }
                    }
                    response2.setSuccess(result2);
                    response2.setResponseHttpStatusCode(ForumRpcClient.this.result.responseHttpStatusCode);
                    // The payload is set only on success. Otherwise the message comes from the raw
                    // reply's errorMsg.
                    if (result2) {
                        response2.setResponse(ForumRpcClient.this.result.resultObject);
                    } else {
                        response2.setErrorMessage(((XmlRpcResult) response).errorMsg);
                    }
                    response2.setResultReason(ForumRpcClient.this.result.errorCode);
                    // A message containing "your password has expired", in any case, overrides the
                    // reason with 259.
                    if (!StringUtils.isEmpty(response2.getErrorMessage())
                            && response2.getErrorMessage().toLowerCase(Locale.US)
                            .contains("your password has expired")) {
                        response2.setResultReason(259);
                    }
                    // On the first attempt, when the guard says the method needs authorization,
                    // handleLoginRequired decides the outcome. A false return ends here without
                    // notifying the listener. A true return falls through to onSuccess.
                    if (!rebuilt
                            && ForumLoginGuard.needsAuthorization(method, forumStatus)) {
                        if (!ForumLoginGuard.handleLoginRequired(context, forumStatus, ForumRpcClient.this, forumCallback, ForumRpcClient.this.callMethod)) {
                            return;
                        }
                    }
                    // listener is not null-checked here, so setListener must be called before a
                    // reply arrives.
                    listener.onSuccess(response2);
                }
            };
            // The request must already be built by buildRequest. ASNC runs with execute, and any
            // other mode runs with syncExecute.
            call = requestBuilder.build();
            applyTimeouts(connectTimeout, readTimeout);

            // The HTTP helper is looked up per forum from a shared cache.
            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum);
            if (TapatalkEngine.CallMethod.ASNC == this.callMethod) {
                call.execute(okForumHttpUtils, callback);
            } else {
                call.syncExecute(okForumHttpUtils, callback);
            }

        } else {
            callback = new XmlRpcCallback(method, parameters, forumStatus, httpOptions) {
                @Override
                public void onError(Call call, Exception e) {
                    if (!rebuilt) {
                        try {
                            StringUtils.logException(e);
                            HashMap logMap = new HashMap<>();
                            logMap.put("address", forumStatus.getUrl());
                            logMap.put("method", method);
                            logMap.put("fail_reason", e.toString());
                            logMap.put("au_id", UserSession.getInstance().getAuId());
                            logMap.put("user_name", UserSession.getInstance().getUsername());
                            logMap.put("fid", forumStatus.getForumId());
                            TapatalkTracker tracker = TapatalkTracker.getInstance();
                            TapatalkTracker.TrackerType type = TapatalkTracker.TrackerType.ALL;
                            tracker.logEventWithMap("dev_forum_rpc_error", logMap);
                        } catch (Exception ignore) { }
                    }
                    if (listener != null) {
                        listener.onError(e);
                    }
                }

               @Override
               public void onResponse(Object response) {
                   setCanceled(((XmlRpcCallback) callback).isLoggedIn());
                   forumStatus = ((XmlRpcCallback) callback).getForum();
                   result = (XmlRpcResult) response;

                   if (null != result && forumStatus.isSsoStageEnable() && null != result.headers) {
                       String userInfoData = result.headers.get("TT-User-Info");
                       JsonResponse jsonResponse = JsonResponse.parse(userInfoData);
                       if (null != jsonResponse) {
                           if (jsonResponse.isSuccess()) {
                               forumStatus.setTtgUserLeft(false);
                               forumStatus.setTtgBindUser(true);
                               LoginEngine.updateAccount(context,
                                       new JsonReader(jsonResponse.getData()),
                                       forumStatus,
                                       true,
                                       "prefetch_account".equals(method));
                           } else {
                               forumStatus.setTtgUserLeft(jsonResponse.getErrorCode() == 1313);
                               forumStatus.setTtgUserInactive(jsonResponse.getErrorCode() == 1319);
                               forumStatus.setTtgUserBanned(jsonResponse.getErrorCode() == 1322);
                           }
                       }
                   }

                   if (null != result && forumStatus.isSsoStageEnable()) {
                       if (forumStatus.isLogin()) {
                           if (null != result.headers) {
                               String userTypeFromHeader = result.headers.get("User-Type");
                               if (!StringUtils.isEmpty(userTypeFromHeader)) {
                                   boolean arrayContains = UserStatusHelper.statusList.contains(forumStatus.getUserType().toLowerCase(Locale.US));
                                   if (arrayContains && !UserStatusHelper.statusList.contains(userTypeFromHeader.toLowerCase(Locale.US))) {
                                       forumStatus.setUserType(userTypeFromHeader);
                                       userTypeChanged = true;
                                   }
                               }
                           }
                       }
                   }

                   // Reason, success, message and url are read only from a HashMap result. Any
                   // other type, including a list, counts as failure with empty text.
                   // prefetch_account counts as success whenever the result is a map.
                   EngineResponse<Object> response2 = new EngineResponse<>();
                   int resultReason = -1;
                   if (result.resultObject instanceof HashMap) {
                       ResponseMap map = new ResponseMap((HashMap<String, Object>) result.resultObject);
                       resultReason = TypeConverter.toInt(map.getInteger("result_reason", -1));
                   }
                   response2.setResultReason(resultReason);
                   response2.setMethod(method);
                   boolean result2 = false;
                   if (result.resultObject instanceof HashMap) {
                       ResponseMap defMap = new ResponseMap((HashMap<String, Object>) result.resultObject);
                       result2 = "prefetch_account".equals(method) || defMap.getBoolean("result", true);
                   }
                   response2.setSuccess(result2);
                   // result_text becomes the error message even on success. It is empty when the
                   // key is absent.
                   String resultText = "";
                   if (result.resultObject instanceof HashMap) {
                       ResponseMap defMap2 = new ResponseMap((HashMap<String, Object>) result.resultObject);
                       resultText = defMap2.getString("result_text", "");
                   }
                   response2.setErrorMessage(resultText);
                   // The final reason is result_reason, defaulting to -1, unless the transport
                   // errorCode is 4098.
                   if (result.errorCode == 4098) {
                       // The forum answered with a web page (a browser check) instead of XML.
                       resultReason = 4098;
                   }
                   response2.setResultReason(resultReason);
                   // result_url is copied as is. It is empty when absent.
                   String resultUrl = "";
                   if (result.resultObject instanceof HashMap) {
                       ResponseMap defMap2 = new ResponseMap((HashMap<String, Object>) result.resultObject);
                       resultUrl = defMap2.getString("result_url", "");
                   }
                   response2.setResultUrl(resultUrl);
                   if (!StringUtils.isEmpty(response2.getErrorMessage())
                           && response2.getErrorMessage().toLowerCase(Locale.US)
                           .contains("your password has expired")) {
                       response2.setResultReason(259);
                   }
                   response2.setResponseHttpStatusCode(result.responseHttpStatusCode);
                   // A rebuilt call, or a method that needs no authorization, is parsed only when
                   // a parser exists and the transport reported success, and is then delivered.
                   // Otherwise the guard decides. On true, the result is parsed whenever a parser
                   // exists, whatever isSuccess says, and is then delivered. On false, the
                   // listener is not called.
                   if (rebuilt
                           || !ForumLoginGuard.needsAuthorization(method, forumStatus)) {
                       if (getParser() != null && result.isSuccess) {
                           result.resultObject = getParser().parse(result.resultObject);
                       }
                       response2.setResponse(result.resultObject);
                       listener.onSuccess(response2);
                   } else if (ForumLoginGuard.handleLoginRequired(context, forumStatus, ForumRpcClient.this, forumCallback, ForumRpcClient.this.callMethod)) {
                       if (getParser() != null) {
                           result.resultObject = getParser().parse(result.resultObject);
                       }
                       response2.setResponse(result.resultObject);
                       listener.onSuccess(response2);
                   }
               }
            };
            // Same build, timeout and run sequence as the get_forum path.
            call = requestBuilder.build();
            applyTimeouts(connectTimeout, readTimeout);

            OkForumHttpUtils okForumHttpUtils = ForumHttpUtilsCache.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum);
            if (TapatalkEngine.CallMethod.ASNC == this.callMethod) {
                call.execute(okForumHttpUtils, callback);
            } else {
                call.syncExecute(okForumHttpUtils, callback);
            }
        }
    }

    /**
     * Builds the headers for one request from the forum status, the method and the user session.
     */
    private HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        // The gzip Content-Encoding header is added only when the forum asks for zipped requests.
        if (forumStatus != null && forumStatus.isRequestZip()) {
            headers.put("Content-Encoding", "gzip");
        }
        headers.put("mobiquoid", "4");

        headers.put("Accept", "*/*");
        headers.put("Accept-Language", StringUtils.getLanguage(context));

        try {
            // Any method other than login and authorize_user sends the forum's stored cookie, if
            // one exists. Those two methods send it only when the forum has a login webview url.
            // Otherwise the fixed cookie string is sent. With a null forumStatus and a non-login
            // method, the second check throws, and the catch leaves the map with no Cookie or
            // X-TT.
            if ((forumStatus != null && (!"login".equals(method)) && (!method.equals("authorize_user")))
                    || (!StringUtils.isEmpty(forumStatus.getLoginWebviewUrl())
                    && ("login".equals(method) || method.equals("authorize_user")))) {
                String cookie = forumStatus.getCookie();
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
            } else {
                headers.put("Cookie", "tapatalk = 1");
            }

            // X-TT is sent only for login, and only when ttHeader is not empty.
            if ("login".equals(method)) {
                if (!StringUtils.isEmpty(ttHeader)) {
                    headers.put("X-TT", ttHeader);
                }
            }
        } catch (Exception ignore) { }

        // SSO identity headers are sent only for a logged-in session, and only when either stage 1
        // is on and the forum is logged in or the method is prefetch_account, or stage 2 is on.
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn()) {
            boolean enabledSSO = (forumStatus.isTtgStage1() && (forumStatus.isLogin() || "prefetch_account".equals(method))) || forumStatus.isTtgStage2();
            if (enabledSSO) {
                headers.put("TT-Id", String.valueOf(userSession.getAuId()));
                headers.put("TT-Token", String.valueOf(userSession.getToken()));
            }
        }
        headers.put("TT-VERSION", "500210");
        headers.put("TT-APP-ID", String.valueOf(TapatalkApp.appId));

        headers.put("User-Agent", RequestHeaderUtil.getUserAgent(context, forumStatus));
        return headers;
    }

    /**
     * Records method and parameters, encodes the call as XML into a byte buffer, and wraps it in
     * an XmlRequest along with the current url and headers. Headers are taken at this moment, so
     * executeRebuilt calls this again to send headers from the current forum status.
     */
    XmlRequest buildRequest(String method, Object[] parameters) throws Exception {
        this.method = method;
        this.parameters = parameters;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(new OutputStreamWriter(bos));
        new XmlRpcWriter(xmlWriter).writeCall(method, parameters);
        // Without flushing, buffered characters would not yet be in bos and the body could be
        // empty. The writer and toString both use the platform default charset.
        xmlWriter.flush();
        String xml = bos.toString();
        requestBuilder = new XmlRequest(url, CLIENT_NAME, null, buildHeaders(), xml, null);
        return requestBuilder;
    }

    /**
     * Values are in seconds, zero selects the defaults, and dispatch reads them, so call this
     * before execute.
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * First attempt: failures are tracked and the login guard may step in.
     */
    public void execute(TapatalkEngine.CallMethod callMethod) {
        dispatch(callMethod, false);
    }

    void setListener(ForumResponseListener listener) {
        this.listener = listener;
    }

    public void setCanceled(boolean canceled) {
        synchronized (this) {
            this.canceled = canceled;
        }
    }

    public boolean isCanceled() {
        synchronized (this) {
            return this.canceled;
        }
    }

    /**
     * Re-encodes the stored method and parameters. If encoding throws, the exception is swallowed
     * and dispatch uses the previous requestBuilder.
     */
    public void executeRebuilt(TapatalkEngine.CallMethod callMethod) {
        try {
            requestBuilder = this.buildRequest(method, parameters);
        } catch (Exception ignore) { }

        dispatch(callMethod, true);
    }

    public boolean getUserTypeChanged() {
        return userTypeChanged;
    }
}
