/*
 * Sends a search keyword and its chosen suggestion as query parameters to a save endpoint. Each
 * call builds a new OkTkAjaxAction and passes a null callback, so the reply is not read and the
 * caller gets no result.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.okhttp.OkTkAjaxAction;

public final class GoogleSuggestionSaver {
    private Context context;

    public GoogleSuggestionSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void saveSuggestion(String keyword, String suggestion) {
        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(this.context);
        StringBuilder stringBuilder = new StringBuilder();
        Context context = this.context;
        stringBuilder.append(UrlBuilder.buildApiUrl(context, "https://apis.tapatalk.com/save_google_suggestion"));
        stringBuilder.append("&keyword=");
        stringBuilder.append(keyword);
        stringBuilder.append("&google_suggestion=");
        stringBuilder.append(suggestion);
        okTkAjaxAction.getObject(stringBuilder.toString(), null);
    }
}
