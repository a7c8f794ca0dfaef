/*
 * Collects extra parameters in insertion order and, on build, lets UrlBuilder append the common
 * parameters first and these after them.
 */
package com.syledor.tools.net.api;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Builds a backend URL from a base, the common parameters and the parameters added here, in the
 * order added. Values are URL-encoded.
 */
public final class UrlParamBuilder {
    private Context context;
    private String url;
    /**
     * Adding the same key again replaces its value but keeps its first position in the map.
     */
    private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public UrlParamBuilder(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, value);
    }

    public String build() {
        // setUrl must come first. The common parameters go in before the ones added here, and a
        // key already in the URL, common keys included, is not added again.
        return UrlBuilder.appendParams(UrlBuilder.build(context, url), params);
    }
}
