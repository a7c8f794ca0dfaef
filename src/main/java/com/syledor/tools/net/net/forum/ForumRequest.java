package com.syledor.tools.net.net.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.TapatalkEngine.CallMethod;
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

public final class ForumRequest {

    private XmlRequest httpCall;

    public String methodName;

    public ArrayList args;

    Context context;

    ForumStatus forumStatus;

    ForumCallback callback;

    ForumRpcClient engine;

    private int pageIndex;

    private int pageSize;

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

    public ForumRequest(ForumCallback callback, ForumStatus forumStatus, Context c, ResponseParser httpSettings) {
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
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public final void trackForum(ForumStatus forumStatus){
        if(ForumHelper.METHOD_NAMES.contains(methodName)){
            ForumHelper.getInstance().updateForumStatus(context,forumStatus.tapatalkForum);
        }
    }

    public final void execute(CallMethod callMethod) {
        try {
            // Uses the engine built by the last executeMethod call; calling execute before
            // executeMethod leaves engine null, and the exception is only printed.
            httpCall = engine.buildRequest(methodName, args.toArray());
            engine.setTimeouts(pageIndex,pageSize);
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
            e.printStackTrace();
        }
    }

    public final void executeMethod(String method, final ArrayList params,String url, final CallMethod callMethod) {
        methodName = method;

        if (args != null) {
            args.clear();
        }
        // Takes a shallow copy of params, so later changes to the caller's list do not change the
        // stored argument list; the old list is cleared first.
        args = (ArrayList) params.clone();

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
                    EngineResponse response = new EngineResponse<>();
                    response.setMethod(methodName);
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName, forumStatus.tapatalkForum, error));
                    response.setSuccess(false);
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
            EngineResponse response = new EngineResponse();
            response.setMethod(methodName);
            response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName, forumStatus.tapatalkForum, e));
            response.setSuccess(false);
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
}
