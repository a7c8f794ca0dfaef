/*
 * Sends GET, form POST and DELETE requests through OkDirectoryHttpUtils and reads each reply as a
 * JSON object or array. Each request method lets the caller's HttpCallback.parseData turn the JSON
 * into its own value and gives the result to onSuccess. Failures go to handleError, which logs a
 * tracking event with host, path, user and reason. If redirects are on and the URL's origin has a
 * backup, handleError resends the same kind of request there; otherwise it passes the error to
 * callback.onError. The timeout, the redirect flag and isRetrying are instance state read by every
 * request and retry.
 */
package com.syledor.tools.net.net.okhttp;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.tracking.TapatalkTracker;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OkTkAjaxAction {
    /**
     * Application context, taken in the constructor so a long-lived action does not hold an
     * Activity.
     */
    Context context;
    boolean redirectEnabled;
    /**
     * Set when a retry to the backup origin starts and cleared when a failing URL has no backup.
     * It only chooses the tracking event name.
     */
    boolean isRetrying;
    /**
     * Write and read timeout in milliseconds. 0 or less leaves the client's own timeouts in place.
     */
    long timeout;
    
    public OkTkAjaxAction(final Context context) {
        this.redirectEnabled = false;
        this.isRetrying = false;
        this.timeout = 0L;
        this.context = context.getApplicationContext();
    }

    // Reports the failed request and, when enabled, retries it once against the backup host.
    private void handleError(final String url, final HashMap<String, String> params, final Action action, final HttpCallback callback, final Call call, final Exception ex) {
        // Wrapped so that a failure while building or logging the event cannot stop the error from
        // reaching the retry or the callback below.
        try {
            String methodLabel = null;
            // User-info calls get a fixed label, since their URL may carry the user in the path.
            // Other labels are cut from the URL.
            if (call.request().url().toString().contains("api/user/info/")) {
                methodLabel = "api/user/info/";
            }
            else if ("GET".equalsIgnoreCase(call.request().method())) {
                methodLabel = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
            }
            else if ("POST".equalsIgnoreCase(call.request().method())) {
                methodLabel = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
            }
            final HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("host", call.request().url().host());
            if (methodLabel != null) {
                eventParams.put("method", methodLabel);
            }
            eventParams.put("uid", String.valueOf(UserSession.getInstance().getUserId()));
            eventParams.put("username", String.valueOf(UserSession.getInstance().getUsername()));
            eventParams.put("reason", ex.toString());
            final TapatalkTracker tracker;
            final String eventName;
            // A failure of the retried request is logged under a different event name from a first
            // failure.
            if (this.isRetrying) {
                tracker = TapatalkTracker.getInstance();
                eventName = "dev_director_retry_request_error";
            }
            else {
                tracker = TapatalkTracker.getInstance();
                eventName = "dev_directory_request_error";
            }
            final TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
            tracker.logEventWithMap(eventName, eventParams);
        }
        catch (Exception ignored) {
        }
        if (this.redirectEnabled) {
            final HashMap<String, String> hostMap = new HashMap<String, String>();
            hostMap.put("http://api.forumapp.example", "https://search.forumapp.example");
            final URI uri = URI.create(url);
            // The origin is built from scheme and host only, matching how the map keys are
            // written.
            final String origin = uri.getScheme() + "://" + uri.getHost();
            final String backupOrigin = hostMap.get(origin);
            if (backupOrigin != null) {
                this.isRetrying = true;
                // String.replace swaps every occurrence of the origin in the URL, not just the
                // leading one.
                final String retryUrl = url.replace(origin, backupOrigin);
                // The retry's own failure comes back into handleError with retryUrl, which ends
                // the chain as traced above.
                switch (action) {
                    case GetObject: {
                        this.getObject(retryUrl, callback);
                        return;
                    }
                    case GetArray: {
                        this.getArray(retryUrl, callback);
                        return;
                    }
                    case PostObject: {
                        this.postObject(retryUrl, params, callback);
                        return;
                    }
                    case PostArray: {
                        // params are the original form fields, carried through handleError so the
                        // retry posts the same body.
                        final RequestCall requestCall = OkDirectoryHttpUtils.newPostFormBuilder().url(retryUrl).params(params).build();
                        if (this.timeout > 0L) {
                            requestCall.writeTimeOut(this.timeout);
                            requestCall.readTimeOut(this.timeout);
                        }
                        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonArrayCallback() {
                            @Override
                            public final Object asyncParseData(final Object o) {
                                final JSONArray jsonArray = (JSONArray)o;
                                if (callback != null) {
                                    return callback.parseData(jsonArray);
                                }
                                return jsonArray;
                            }
                            
                            @Override
                            public final void onError(final Call call, final Exception ex) {
                                OkTkAjaxAction.this.handleError(retryUrl, params, Action.PostArray, callback, call, ex);
                            }
                            
                            @Override
                            public final void onResponse(final Object o) {
                                if (callback != null) {
                                    callback.onSuccess(o);
                                }
                            }
                        });
                        return;
                    }
                    case DeleteObject: {
                        this.deleteObject(retryUrl, callback);
                        return;
                    }
                    case PutObject: {
                        final RequestCall requestCall = OkDirectoryHttpUtils.newPutBuilder().url(retryUrl).build();
                        if (this.timeout > 0L) {
                            requestCall.writeTimeOut(this.timeout);
                            requestCall.readTimeOut(this.timeout);
                        }
                        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
                            @Override
                            public final Object asyncParseData(final Object o) {
                                final JSONObject jsonObject = (JSONObject)o;
                                if (callback != null) {
                                    return callback.parseData(jsonObject);
                                }
                                return jsonObject;
                            }
                            
                            @Override
                            public final void onError(final Call call, final Exception ex) {
                                if (callback != null) {
                                    OkTkAjaxAction.this.handleError(retryUrl, null, Action.DeleteObject, callback, call, ex);
                                }
                            }
                            
                            @Override
                            public final void onResponse(final Object o) {
                                if (callback != null) {
                                    callback.onSuccess(o);
                                }
                            }
                        });
                        return;
                    }
                    case SyncGetObject: {
                        this.syncGetObject(retryUrl, callback);
                        return;
                    }
                    // An Action constant without a case here gets no retry and falls through to
                    // callback.onError below.
                    default:
                        break;
                }
            }
            else {
                this.isRetrying = false;
            }
        }
        // Reached when redirects are off, when the origin has no backup, or for an action with no
        // case. The caller receives the original call and exception.
        if (callback != null) {
            callback.onError(call, ex);
        }
    }
    
    /**
     * Seconds become milliseconds, e.g. 15 gives 15000. It only affects requests started after the
     * call.
     */
    public final void setTimeout(final long seconds) {
        this.timeout = seconds * 1000L;
    }
    
    /**
     * Sends an asynchronous GET and reads the reply as a JSONObject. A failure is handed to
     * handleError tagged GetObject, so a retry is sent again with getObject.
     */
    public final void getObject(final String url, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                // With a null callback a failure is neither reported nor retried.
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, null, Action.GetObject, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                // The callback's parseData turns the JSONObject into the value it wants. With no
                // callback the JSONObject itself is returned.
                final JSONObject jsonObject = (JSONObject)o;
                if (callback != null) {
                    return callback.parseData(jsonObject);
                }
                return jsonObject;
            }
        });
    }
    
    /**
     * Sends params as a form body asynchronously. params are kept for handleError so a retry can
     * repeat the same fields.
     */
    public final void postObject(final String url, final HashMap<String, String> params, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newPostFormBuilder().url(url).params(params).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, params, Action.PostObject, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONObject jsonObject = (JSONObject)o;
                if (callback != null) {
                    return callback.parseData(jsonObject);
                }
                return jsonObject;
            }
        });
    }
    
    /**
     * Must be true when the failure arrives, not just when the request starts, because handleError
     * reads the field at that moment.
     */
    public final void setRedirectEnabled(final boolean redirectEnabled) {
        this.redirectEnabled = redirectEnabled;
    }
    
    /**
     * Same as getObject but run with syncExecute. A failure is tagged SyncGetObject, so the retry
     * also uses syncExecute.
     */
    public final void syncGetObject(final String url, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.syncExecute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, null, Action.SyncGetObject, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONObject jsonObject = (JSONObject)o;
                if (callback != null) {
                    return callback.parseData(jsonObject);
                }
                return jsonObject;
            }
        });
    }
    
    /**
     * Runs with syncExecute, but a failure is tagged PostObject. A retry of this request is
     * therefore sent through the asynchronous postObject.
     */
    public final void syncPostObject(final String url, final HashMap<String, String> params, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newPostFormBuilder().url(url).params(params).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.syncExecute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, params, Action.PostObject, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONObject jsonObject = (JSONObject)o;
                if (callback != null) {
                    return callback.parseData(jsonObject);
                }
                return jsonObject;
            }
        });
    }
    
    /**
     * Asynchronous GET whose reply is read as a JSONArray. Failures are tagged GetArray and
     * retried with getArray.
     */
    public final void getArray(final String url, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonArrayCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, null, Action.GetArray, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONArray jsonArray = (JSONArray)o;
                if (callback != null) {
                    return callback.parseData(jsonArray);
                }
                return jsonArray;
            }
        });
    }
    
    /**
     * Runs with syncExecute, but failures are tagged GetArray. A retry is therefore sent through
     * the asynchronous getArray.
     */
    public final void syncGetArray(final String url, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.syncExecute(OkDirectoryHttpUtils.getInstance(this.context), new JsonArrayCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, null, Action.GetArray, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONArray jsonArray = (JSONArray)o;
                if (callback != null) {
                    return callback.parseData(jsonArray);
                }
                return jsonArray;
            }
        });
    }
    
    /**
     * Asynchronous DELETE with a JSONObject reply. Failures are tagged DeleteObject and retried
     * with deleteObject.
     */
    public final void deleteObject(final String url, final HttpCallback callback) {
        final RequestCall requestCall = OkDirectoryHttpUtils.newDeleteBuilder().url(url).build();
        if (this.timeout > 0L) {
            requestCall.writeTimeOut(this.timeout);
            requestCall.readTimeOut(this.timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(this.context), new JsonObjectCallback() {
            @Override
            public void onError(final Call call, final Exception ex) {
                if (callback != null) {
                    OkTkAjaxAction.this.handleError(url, null, Action.DeleteObject, callback, call, ex);
                }
            }
            
            @Override
            public void onResponse(final Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
            
            @Override
            public Object asyncParseData(final Object o) {
                final JSONObject jsonObject = (JSONObject)o;
                if (callback != null) {
                    return callback.parseData(jsonObject);
                }
                return jsonObject;
            }
        });
    }
    
    /**
     * Tells handleError which builder, parser and method to use when resending a failed request.
     */
    private enum Action
    {
        GetObject,
        GetArray,
        PostObject,
        PostArray,
        DeleteObject,
        PutObject,
        SyncGetObject
    }
}
