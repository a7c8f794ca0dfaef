/*
 * Completes the settings Observable from an HTTP reply. A JSON object whose status is true becomes
 * one ForumSettings followed by completion, while a false status or a request failure ends the
 * stream with an error.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.ForumSettings;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Emitter;

final class ForumSettingsResponseCallback extends HttpCallback {
    final ForumSettingsEmitter parent;
    final Emitter emitter;

    ForumSettingsResponseCallback(ForumSettingsEmitter parent, Emitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result instanceof JSONObject) {
            JsonReader reader = new JsonReader((JSONObject) result);
            // A false status is reported through onError rather than as an empty settings object.
            if (reader.getBoolean("status")) {
                emitter.onNext(this.createSettings(reader.getJSONObject("data")));
                emitter.onCompleted();
            } else {
                emitter.onError(new TkRxException("requesting failed"));
            }
        }

    }

    @Override
    public final void onFailure(Call call, Exception e) {
        emitter.onError(e);
    }

    /**
     * Reads the settings from the data object, with empty strings for missing text fields.
     * can_delete defaults to false but welcome_message_enable to true, so the welcome message is
     * on unless the server turns it off.
     */
    private ForumSettings createSettings(JSONObject data) {
        JsonReader reader = new JsonReader(data);
        ForumSettings settings = new ForumSettings();
        settings.setLogo(reader.optString("logo", ""));
        settings.setCover(reader.optString("header_img", ""));
        settings.setName(reader.optString("name", ""));
        settings.setDescription(reader.optString("description", ""));
        settings.setCanDeleteGroup(reader.optBoolean("can_delete", Boolean.valueOf(false)));
        settings.setPrimaryColor(reader.optString("color", ""));
        settings.setEnableWelcomeMessage(reader.optBoolean("welcome_message_enable", Boolean.valueOf(true)));
        settings.setWelcomeMessage(reader.optString("welcome_message", ""));
        return settings;
    }
}
