/*
 * Listener adapter whose final onComplete hands only the UploadResult to onData and drops the urls
 * and the raw response.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

public abstract class DataUploadListener extends BaseUploadListener {
    public abstract void onData(UploadResult data);

    @Override
    public final void onComplete(String url, String thumbnailUrl, UploadResult result, String response) {
        onData(result);
    }
}
