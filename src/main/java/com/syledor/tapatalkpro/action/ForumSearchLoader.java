/*
 * Wraps one suggest request in an Observable that emits at most one SearchResult and always
 * completes. A failure or a missing URL completes the stream with no item, and subscribers never
 * receive onError.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.directory.search.SearchResult;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.okhttp.OkTkAjaxAction;

import org.json.JSONArray;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Keyword suggestions for the search box: the suggest service answers [keyword, [suggestion, ...]]
 * and they come as one SearchResult of strings for the keyword (none when the service is not
 * reached).
 */
public final class ForumSearchLoader {
    private final Context context;

    public ForumSearchLoader(Context context) {
        // The application context, so a pending request holds no screen.
        this.context = context.getApplicationContext();
    }

    public Observable<SearchResult> load(final String key) {
        return Observable.create(new Action1<Emitter<SearchResult>>() {
            @Override
            public void call(final Emitter<SearchResult> emitter) {
                String url = ApiUrls.getSearchSuggestUrl(context, key);
                // With no URL for the key, the stream completes without an item and no request is
                // sent.
                if (StringUtils.isEmpty(url)) {
                    emitter.onCompleted();
                    return;
                }
                new OkTkAjaxAction(context).getArray(url, new HttpCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception ex) {
                        // Errors are turned into completion, so a failed request looks the same as
                        // having no suggestions.
                        emitter.onCompleted();
                    }

                    @Override
                    public void onResponse(Object result) {
                        SearchResult<String> suggestions = new SearchResult<String>();
                        suggestions.setKeyword(key);
                        if (result instanceof JSONArray) {
                            // Index 1 of the array holds the suggestions. Example: ["foo", ["foo
                            // bar", "", "food"]] gives the items "foo bar" and "food"; the empty
                            // string is skipped.
                            JSONArray words = ((JSONArray) result).optJSONArray(1);
                            for (int i = 0; words != null && i < words.length(); i++) {
                                String word = words.optString(i, "");
                                if (!StringUtils.isEmpty(word)) {
                                    suggestions.getItems().add(word);
                                }
                            }
                        }
                        // A result that is not an array still emits a SearchResult with the
                        // keyword and no items.
                        emitter.onNext(suggestions);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
