// Stand-in for okhttputils' TkBaseCallback (fork, not served by any registry): a Callback with a second parse step off the main thread.
package com.zhy.http.okhttp.callback;

public abstract class TkBaseCallback extends Callback {
    /**
     * Runs after parseNetworkResponse, still off the main thread; its result goes to onResponse. By default the
     * parsed data is passed on unchanged.
     */
    public Object asyncParseData(Object data) {
        return data;
    }
}
