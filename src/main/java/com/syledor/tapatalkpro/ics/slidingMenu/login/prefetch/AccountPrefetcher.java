/*
 * Sends prefetch_account for one e-mail through TapatalkEngine and turns the reply into a
 * PrefetchAccountInfo. In onResponse the outcome (success plus error message, reason and url) is
 * always reported first. The parsed account follows only when the reply counts as a success. parse
 * reads fixed keys with defaults and builds the custom registration fields from an array of maps.
 * The context and forum given to the constructor are used for every request.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.content.Context;

import com.syledor.tapatalkpro.action.forum.OptionsBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks a forum what it knows of an e-mail before signing up or in with it (prefetch_account
 * [email bytes]): the callback gets the outcome (onActionResult) and, when the forum answered,
 * the account (onPrefetched). Without a callback the answer is dropped.
 */
public final class AccountPrefetcher {
    private final Context context;
    private final ForumStatus forumStatus;

    public AccountPrefetcher(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void prefetch(String email, PrefetchCallback callback) {
        // A null callback is swapped for a no-op one, so the response handler never checks for
        // null.
        final PrefetchCallback target = callback == null ? new NoOpPrefetchCallback(this) : callback;
        ArrayList<Object> params = new ArrayList<Object>();
        // The e-mail is the only parameter and is sent as bytes, not as a string.
        params.add(StringUtils.toBytes(email));
        new TapatalkEngine(new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // An outcome is reported even when the response is null; then success is false and
                // the message fields keep OptionsBean's defaults.
                OptionsBean outcome = new OptionsBean();
                Object raw = response == null ? null : response.getResponse();
                // Success needs all three: a response, the engine's success flag and a map body.
                // For example, a successful reply whose body is an array counts as a failure, so
                // the cast below only ever sees a HashMap.
                outcome.success = response != null && response.isSuccess() && raw instanceof HashMap;
                if (response != null) {
                    outcome.errorMessage = response.getErrorMessage();
                    outcome.resultReason = response.getResultReason();
                    outcome.resultUrl = response.getResultUrl();
                }
                // Sent before onPrefetched, so the callback learns the outcome before it receives
                // any account data.
                target.onActionResult(outcome);
                if (outcome.success) {
                    target.onPrefetched(parse(new ResponseMap((HashMap) raw)));
                }
            }
        }, forumStatus, context).call("prefetch_account", params);
    }

    /**
     * Works on any ResponseMap and keeps no state, so it can be called without a request.
     */
    static PrefetchAccountInfo parse(ResponseMap map) {
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        // result tells whether the forum already has a user for the e-mail; the default is false.
        info.hasUser = map.getBoolean("result", false);
        info.userId = map.getString("user_id", "");
        info.loginName = map.getString("login_name", "");
        info.displayName = map.getString("display_name", "");
        info.avatarUrl = map.getString("avatar", "");
        // Any value that is not an Object array leaves customFields empty.
        Object fields = map.getRaw("custom_register_fields");
        if (fields instanceof Object[]) {
            for (Object item : (Object[]) fields) {
                // Entries that are not maps are skipped while the order is kept. For example,
                // [map, "x", map] gives two fields.
                if (item instanceof HashMap) {
                    ResponseMap field = new ResponseMap((HashMap) item);
                    CustomRegisterField registerField = new CustomRegisterField();
                    registerField.name = field.getString("name", "");
                    registerField.description = field.getString("description", "");
                    registerField.key = field.getString("key", "");
                    registerField.type = field.getString("type", "");
                    registerField.options = field.getString("options", "");
                    registerField.format = field.getString("format", "");
                    registerField.defaultValue = field.getString("default", "");
                    // is_required is read as a boolean and defaults to not required.
                    registerField.require = field.getBoolean("is_required", false);
                    info.customFields.add(registerField);
                }
            }
        }
        return info;
    }
}
