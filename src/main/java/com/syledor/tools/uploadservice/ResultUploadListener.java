/*
 * Listener adapter whose final onComplete calls onResult with the upload url as result and the
 * thumbnail url as message.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

public abstract class ResultUploadListener extends BaseUploadListener {
    public abstract void onResult(String result, String message);

    @Override
    public final void onComplete(String url, String thumbnailUrl, UploadResult result, String response) {
        onResult(url, thumbnailUrl);
    }
}
