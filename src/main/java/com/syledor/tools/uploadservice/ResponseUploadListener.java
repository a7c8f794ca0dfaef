/*
 * Listener adapter whose final onComplete passes only the raw server response string to onResponse
 * and drops the urls and the parsed result.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

public abstract class ResponseUploadListener extends BaseUploadListener {
    public abstract void onResponse(String response);

    @Override
    public final void onComplete(String url, String thumbnailUrl, UploadResult result, String response) {
        onResponse(response);
    }
}
