/*
 * Sends a request for a URL through its own HttpRequest and ignores the result; execute is another
 * name for load.
 */
package com.syledor.tools.net.net;

import android.content.Context;

public final class RequestHelper {
    private Context context = null;
    private HttpRequest client = null;
    public RequestHelper(Context context) {
        this.context = context;
        this.client = new HttpRequest(this.context);
    }

    public final void load(final String url) {
        // The empty onResult discards the parsed response. HttpCallback's failure path also ends
        // in onResult(null), so errors are dropped as well.
        client.get(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {}
        });
    }

    public final void execute(final String url) {
        load(url);
    }
}
