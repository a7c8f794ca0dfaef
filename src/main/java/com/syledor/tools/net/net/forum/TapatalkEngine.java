/*
 * Holds the state of one forum request (method name, argument list, page range and mode) and
 * builds a fresh ForumRpcClient for each executeMethod call. Each call installs a listener that
 * turns both successes and failures into EngineResponse objects for the single ForumCallback, and
 * on success it also updates forum tracking. The stored method, arguments and mode let resend
 * repeat the last call through execute, which reuses the client executeMethod built. A page range
 * set beforehand reaches the client through its setTimeouts.
 */
package com.syledor.tools.net.net.forum;

import android.content.Context;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumHelper;
import com.syledor.tools.net.net.okhttp.ResponseParser;
import com.syledor.tools.net.net.okhttp.XmlRequest;
import com.syledor.tools.tracking.TapatalkTracker;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Sends XML-RPC calls to one forum through ForumRpcClient and hands each EngineResponse to the
 * callback. The call forms below (call, execute, callMethod...) are the names callers use for
 * executeMethod; without an explicit mode, a call made on the main thread runs asynchronously and
 * one made on any other thread runs synchronously, so background loaders have their response
 * before they return.
 */
public final class TapatalkEngine {

    /**
     * ASNC sends on the HTTP client's threads and delivers on the main thread; SNC blocks the
     * calling thread and delivers on it.
     */
    public enum CallMethod {
        ASNC, SNC;

        /**
         * ASNC on the main thread, SNC on any other thread.
         */
        public static CallMethod forCurrentThread() {
            // Compares the calling thread's Looper with the main one; a worker thread without a
            // Looper gets null here and so SNC.
            return Looper.myLooper() == Looper.getMainLooper() ? ASNC : SNC;
        }
    }

    private XmlRequest httpCall;

    public String methodName;

    /**
     * A raw list, replaced by a copy on each executeMethod call and turned into the argument array
     * when execute rebuilds the request.
     */
    public ArrayList args;

    Context context;

    ForumStatus forumStatus;

    ForumCallback callback;

    ForumRpcClient engine;

    /**
     * pageIndex and pageSize stay zero until setPageRange runs; executeMethod treats a zero in
     * either one as "not set".
     */
    private int pageIndex;

    private int pageSize;

    /**
     * Optional; passed unchanged to every new ForumRpcClient, and null when the three-argument
     * constructor is used.
     */
    private ResponseParser httpSettings;

    /**
     * Method names whose successful responses are tracked as topic page views.
     */
    public static List<String> topicMethods = Arrays.asList(new String[]{
            "get_thread", "get_thread_by_post",
            "get_thread_by_unread", "get_announcement",
            "get_topic", "get_unread_topic",
            "get_latest_topic", "get_participated_topic",
            "get_subscribed_topic"});

    /**
     * Starts as ASNC so resend always has a mode, but resend also needs methodName, which only
     * executeMethod sets.
     */
    private CallMethod lastCallMethod = CallMethod.ASNC;

    public TapatalkEngine(ForumCallback callback, ForumStatus forumStatus, Context c) {
        this(callback, forumStatus, c, null);
    }

    public TapatalkEngine(ForumCallback callback, ForumStatus forumStatus, Context c, ResponseParser httpSettings) {
        this.callback = callback;
        this.forumStatus = forumStatus;
        // Keeps the application context, so the request does not hold on to a shorter-lived
        // context.
        this.context = c.getApplicationContext();
        this.httpSettings = httpSettings;
    }

    /**
     * 需要在execute的时候，设置
     *
     * @param pageIndex
     * @param pageSize
     */
    public final void setPageRange(int pageIndex,int pageSize){
        // The values stay on this engine and apply to every later call, since executeMethod never
        // resets them.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public final void trackForum(ForumStatus forumStatus){
        // Only methods listed in ForumHelper.METHOD_NAMES update the stored forum; the check reads
        // the field methodName, which holds the most recent call.
        if(ForumHelper.METHOD_NAMES.contains(methodName)){
            ForumHelper.getInstance().updateForumStatus(context,forumStatus.tapatalkForum);
        }
    }

    public final void execute(CallMethod callMethod) {
        try {
            // Uses the engine built by the last executeMethod call; calling execute before
            // executeMethod leaves engine null, and the exception is only printed.
            httpCall = engine.buildRequest(methodName, args.toArray());
            // Unlike executeMethod, this applies the page range even when it is zero.
            engine.setTimeouts(pageIndex,pageSize);
            // A replay listener: unlike the one in executeMethod, it does not update the forum or
            // track topic views on success.
            engine.setListener(new ForumResponseListener() {
                @Override
                public final void onSuccess(EngineResponse response) {
                    if (callback != null)
                        callback.onResponse(response);
                }

                @Override
                public final void onError(Exception error) {
                    EngineResponse response = new EngineResponse();
                    response.setMethod(methodName);
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName, forumStatus.tapatalkForum,error));
                    response.setSuccess(false);
                    // Interrupted, execution and timeout failures are tagged with result reason
                    // 4097 so callers can tell them apart from other errors.
                    if (error instanceof InterruptedIOException || error instanceof ExecutionException
                            || error instanceof TimeoutException) {
                        // interrupted or timed-out request
                        response.setResultReason(4097);
                    }
                    if (callback != null)
                        callback.onResponse(response);
                }
            });
            if(CallMethod.ASNC == callMethod){
                engine.execute(CallMethod.ASNC);
            }else {
                engine.execute(CallMethod.SNC);
            }
        } catch (Exception e) {
            // Failures while building or sending are only printed here; the callback is not told,
            // unlike in executeMethod.
            e.printStackTrace();
        }
    }

    /**
     * url may be null, which is what all the shortcut forms pass; it goes unchanged to the new
     * ForumRpcClient.
     */
    public final void executeMethod(String method, final ArrayList params,String url, final CallMethod callMethod) {
        methodName = method;
        // The mode is recorded before the call, so resend repeats the same mode even if this call
        // fails.
        lastCallMethod = callMethod;

        if (args != null) {
            args.clear();
        }
        // Takes a shallow copy of params, so later changes to the caller's list do not change the
        // stored argument list; the old list is cleared first.
        args = (ArrayList) params.clone();

        // A new client for each call, so no listener or timeouts from the previous client carry
        // over; isRunning and execute then see this client.
        engine =  new ForumRpcClient(context, forumStatus,url, callback, httpSettings);
        // Page range is applied only when both values are non-zero, so a request that never called
        // setPageRange keeps the engine defaults.
        if(pageIndex!=0 && pageSize!=0){
            engine.setTimeouts(pageIndex,pageSize);
        }
        try {
            httpCall = engine.buildRequest(method, params.toArray());
            engine.setListener(new ForumResponseListener() {
                @Override
                public final void onSuccess(EngineResponse response) {
                    // Successful calls to the methods in ForumHelper.METHOD_NAMES refresh the
                    // stored forum status before the callback runs.
                    trackForum(forumStatus);
                    // Topic-style methods record the method name and an ads page event on each
                    // success.
                    if(topicMethods.contains(methodName)) {
                        TapatalkTracker.getInstance().trackSimpleEvent(methodName);
                        TapatalkTracker.getInstance().trackSimpleEvent("Ads Page Track");
                    }
                    if (callback != null)
                        callback.onResponse(response);
                }

                @Override
                public final void onError(Exception error) {
                    // Errors that reach the listener become a failed EngineResponse for the same
                    // callback, so callers handle both outcomes in onResponse.
                    EngineResponse response = new EngineResponse<>();
                    response.setMethod(methodName);
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName, forumStatus.tapatalkForum, error));
                    response.setSuccess(false);
                    // Same 4097 tagging as in execute; other errors leave the result reason unset
                    // here.
                    if (error instanceof InterruptedIOException || error instanceof ExecutionException
                            || error instanceof TimeoutException) {
                        // interrupted or timed-out request
                        response.setResultReason(4097);
                    }
                    if (callback != null)
                        callback.onResponse(response);
                }
            });
            if(CallMethod.ASNC == callMethod){
                engine.execute(CallMethod.ASNC);
            }else {
                engine.execute(CallMethod.SNC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures thrown while building or starting the request are reported like listener
            // errors, but never with reason 4097.
            EngineResponse response = new EngineResponse();
            response.setMethod(methodName);
            response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName, forumStatus.tapatalkForum, e));
            response.setSuccess(false);
            // As in the listeners, a null callback means the response is dropped.
            if (callback != null)
                callback.onResponse(response);
        }
    }


    /**
     * Returns the engine's cancelled flag, and false before any call has been made.
     */
    public final synchronized boolean isRunning() {
        if (engine != null) {
            return engine.isCanceled();
        }
        return false;
    }

    public final void call(String method, List<?> params) {
        // The list is copied here and executeMethod clones it again, so the caller's list is never
        // touched; url is passed as null.
        executeMethod(method, new ArrayList<Object>(params), null, CallMethod.forCurrentThread());
    }

    public final void callAsync(String method, List<?> params) {
        executeMethod(method, new ArrayList<Object>(params), null, CallMethod.ASNC);
    }

    public final void callSync(String method, List<?> params) {
        executeMethod(method, new ArrayList<Object>(params), null, CallMethod.SNC);
    }

    /**
     * Shares its name with execute(CallMethod) but starts a new call instead of repeating the last
     * one.
     */
    public final void execute(String method, List<?> params) {
        call(method, params);
    }

    public final void executeMethod(String method, List<?> params) {
        call(method, params);
    }

    public final void callMethod(String method, List<?> params) {
        call(method, params);
    }

    public final void executeDirect(String method, List<?> params) {
        call(method, params);
    }

    /**
     * The endpoint is the forum's own URL, so a "secure" call goes to the same address; it only
     * names the password and e-mail calls.
     */
    public final void executeSecure(String method, List<?> params) {
        call(method, params);
    }

    /**
     * Sends the last call again in the mode it was sent, e.g. after a login has refreshed the
     * cookies; without an earlier call there is nothing to send.
     */
    public final void resend() {
        // Repeats through execute, so it reuses the client, arguments and page range of the last
        // executeMethod call but installs the plainer listener.
        if (methodName != null) execute(lastCallMethod);
    }

    public final void retry() {
        resend();
    }

    public final void refresh() {
        resend();
    }

    public final void setTimeout(int connectTimeout, int readTimeout) {
        // The parameters are named as timeouts but are stored as pageIndex and pageSize, which
        // reach the client through its setTimeouts; a zero in either one stops executeMethod from
        // applying them.
        setPageRange(connectTimeout, readTimeout);
    }

    public final void setTimeouts(int connectTimeout, int readTimeout) {
        setPageRange(connectTimeout, readTimeout);
    }

    public final void configure(int connectTimeout, int readTimeout) {
        setPageRange(connectTimeout, readTimeout);
    }

    public final void setProgress(int connectTimeout, int readTimeout) {
        setPageRange(connectTimeout, readTimeout);
    }
}
