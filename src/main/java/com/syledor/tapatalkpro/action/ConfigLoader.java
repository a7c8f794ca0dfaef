/*
 * Fetches a forum's configuration by calling "get_config" through a TapatalkEngine, either
 * asynchronously or synchronously as chosen at construction. loadConfig stores the ConfigCallback
 * and sends the request, and the engine reports back through onResponse. onResponse either retries
 * with changed request settings on the shared ForumStatus, or parses and applies the config and
 * reports to the callback. On success it saves the request flags that worked under per-forum
 * preference keys; when retries run out it removes them. retryStep carries across retries and goes
 * back to zero only after the last retry has failed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConfigLoader extends BaseForumCallback
{
    /**
     * The application context is kept rather than the caller's context, so the loader does not
     * hold an Activity.
     */
    private Context appContext;

    /**
     * Holds the server's "result_text" from the last parsed response, and is cleared again after
     * it is reported as an error.
     */
    private String resultText;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private ConfigCallback callback;
    private TapatalkEngine.CallMethod callMethod;
    /**
     * Counts retries from 0 to 4; its value picks which ForumStatus setting is changed before the
     * next request.
     */
    private int retryStep;

    public ConfigLoader(final Context context, final ForumStatus forumStatus, TapatalkEngine.CallMethod callMethod) {
        retryStep = 0;
        this.appContext = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    private void requestConfig() {
        // A new engine is built for every attempt, so each retry runs with the ForumStatus
        // settings as changed by the previous step.
        this.engine = new TapatalkEngine(this, this.forumStatus, this.appContext);
        this.setFlag(true);
        // get_config is sent with an empty parameter list.
        final List<Object> getConfigPs = new ArrayList<Object>();
        if (this.callMethod == TapatalkEngine.CallMethod.ASNC) {
            this.engine.callAsync("get_config", getConfigPs);
        }
        else {
            this.engine.callSync("get_config", getConfigPs);
        }
    }

    public final void setProgress(final int current, final int total) {
        // Before the first request there is no engine, so the progress update is dropped.
        if (this.engine != null) {
            this.engine.setProgress(current, total);
        }
    }

    public final void loadConfig(final ConfigCallback configCallback) {
        // The callback is stored before the request is sent because onResponse ignores every
        // response while it is null.
        this.callback = configCallback;
        this.requestConfig();
    }

    @Override
    public final void onResponse(final EngineResponse engineResponse) {
        if (this.appContext == null) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        // Dividing the status by 100 picks out the class, so 404 gives 4 and 503 gives 5. These
        // fail at once with code -1 and are not retried.
        if (engineResponse == null || engineResponse.getResponseHttpStatusCode() / 100 == 4 || engineResponse.getResponseHttpStatusCode() / 100 == 5) {
            this.callback.onError(-1, this.appContext.getString(R.string.network_error_param, new Object[] { "get_config" }));
            return;
        }
        if (!engineResponse.isSuccess()) {
            // Result reason 4098 is passed straight to the callback with the server's message and
            // is never retried.
            if (engineResponse.getResultReason() == 4098) {
                this.callback.onError(engineResponse.getResultReason(), engineResponse.getErrorMessage());
                return;
            }
            // Retry with different request settings before giving up
            if (this.retryStep < 4) {
                // Each step changes one setting, then increments the counter and sends the request
                // again. Step 0 turns the agent flag on, step 1 turns content type off, step 2
                // turns it back on, and step 3 may switch to https. That gives up to five attempts
                // in all.
                if (this.retryStep == 0) {
                    this.forumStatus.setAgent(true);
                }
                if (this.retryStep == 1) {
                    this.forumStatus.setContentType(false);
                }
                if (this.retryStep == 2) {
                    this.forumStatus.setContentType(true);
                }
                if (this.retryStep == 3 && this.forumStatus != null && !StringUtils.isEmpty(this.forumStatus.getPluginUrl()) && this.forumStatus.getPluginUrl().startsWith("http://")) {
                    // The saved per-forum flags are cleared before moving to the https URL.
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
                    prefEditor.remove(forumStatus.getForumId() + "|response_zip");
                    prefEditor.remove(forumStatus.getForumId() + "|agent");
                    prefEditor.remove(forumStatus.getForumId() + "|request_zip");
                    prefEditor.remove(forumStatus.getForumId() + "|content_type");
                    prefEditor.apply();
                    final String realHTTPUrl = this.forumStatus.getPluginUrl().replace("http://", "https://");
                    this.forumStatus.tapatalkForum.setUrl(realHTTPUrl);
                }
                ++this.retryStep;
                this.requestConfig();
                return;
            }
            // Retries are used up. Resetting the counter lets a later loadConfig start again at
            // step 0, and the saved flags are removed because none of them gave a good response.
            this.retryStep = 0;
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
            prefEditor.remove(forumStatus.getForumId() + "|response_zip");
            prefEditor.remove(forumStatus.getForumId() + "|agent");
            prefEditor.remove(forumStatus.getForumId() + "|request_zip");
            prefEditor.remove(forumStatus.getForumId() + "|content_type");
            prefEditor.apply();
            // The server's own message is preferred; the generic network error text naming
            // get_config is used only when it is empty.
            if (!StringUtils.isEmpty(engineResponse.getErrorMessage())) {
                this.callback.onError(engineResponse.getResultReason(), engineResponse.getErrorMessage());
                return;
            }
            this.callback.onError(engineResponse.getResultReason(), this.appContext.getString(R.string.network_error_param, new Object[] { "get_config" }));

        }
        else {
            // A success with no response map is still reported as an error.
            final HashMap<String, Object> configMap = (HashMap<String, Object>)engineResponse.getResponse();
            if (configMap == null) {
                this.callback.onError(engineResponse.getResultReason(), this.appContext.getString(R.string.network_error_param, new Object[] { "get_config" }));
                return;
            }
            boolean parseConfigSuccess = false;
            try {
                // The settings that produced this successful response are saved before parsing, so
                // they stay saved even if parsing fails below.
                SharedPreferences.Editor prefEditor2 = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
                prefEditor2.putBoolean(this.forumStatus.getForumId() + "|response_zip", this.forumStatus.getUseZip());
                prefEditor2.putBoolean(this.forumStatus.getForumId() + "|agent", this.forumStatus.isAgent());
                prefEditor2.putBoolean(this.forumStatus.getForumId() + "|request_zip", this.forumStatus.isRequestZip());
                prefEditor2.putBoolean(this.forumStatus.getForumId() + "|content_type", this.forumStatus.isContentType());
                prefEditor2.apply();

                ResponseMap configResponse = new ResponseMap(configMap);
                // A missing "result" key counts as success, so only an explicit false fails here.
                parseConfigSuccess = configResponse.getBoolean("result", true);
                this.resultText = configResponse.getString("result_text", "");
                // The forum id is parsed as an integer; an id that is not numeric throws
                // NumberFormatException, and the catch below turns that into a failed load.
                final ForumConfig parseConfig = ForumConfig.parse(this.appContext, Integer.valueOf(this.forumStatus.getForumId()).intValue(), configMap);
                // The config is applied and cached only when parsing returned an object and the
                // server's result was true.
                if (parseConfig != null && parseConfigSuccess) {
                    this.forumStatus.setConfig(parseConfig);
                    this.forumStatus.tapatalkForum.isTtgStage2();
                    ForumConfigCache.saveConfig(this.appContext, parseConfig, 0L);
                    parseConfig.copyPropertyToForum(this.forumStatus.tapatalkForum);
                    // A version beginning with "wbb" or "dev" sets the "should_rate" preference to
                    // false.
                    if (parseConfig.getVersion().startsWith("wbb") || parseConfig.getVersion().startsWith("dev")) {
                        PreferenceUtil.getPreferences(this.appContext).edit().putBoolean("should_rate", false).apply();
                    }
                }
            }
            catch (Exception e) {
                // Any exception while saving, parsing or applying is treated as a failed config.
                parseConfigSuccess = false;
            }
            if (!parseConfigSuccess) {
                // The forum is flagged as having a failed config before the error is reported.
                this.forumStatus.setExceptionConfig(true);
                if (TextUtils.isEmpty(this.resultText)){
                    this.resultText = this.appContext.getString(R.string.network_error_param, new Object[] { "get_config" });
                }
               this.callback.onError(engineResponse.getResultReason(), this.resultText);
               // resultText is cleared so an old server message cannot appear in a later error.
               this.resultText = "";
                return;
            }
            // The flag is cleared on success, so an earlier failure does not stay marked.
            this.forumStatus.setExceptionConfig(false);
            this.callback.onSuccess(this.forumStatus);
        }
    }
}
