/*
 * Adds no behaviour: the static request hides the parent's and only forwards to it.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

/**
 * SimpleRequestAction under the name the public profile uses.
 */
public class UrlRequestAction extends SimpleRequestAction {

    public static void request(Context context, String url, Callback callback) {
        SimpleRequestAction.request(context, url, callback);
    }

    /**
     * Empty sub-interface, so screens can name this type while the parent still accepts it.
     */
    public interface Callback extends SimpleRequestAction.Callback {
    }
}
