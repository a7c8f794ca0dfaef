/*
 * Callbacks for one upload: fractional progress, a failure message, or success with nullable
 * attachment id, group id and name.
 */
package com.syledor.tools.uploadservice;

import android.support.annotation.Nullable;

interface UploadListener {

    void onProgress(float progress);

    void onFailure(String err);

    void onSuccess(@Nullable String uploadResultAttachID,
                             @Nullable String uploadResultAttachGroupID,
                             @Nullable String uploadResultAttachName);
}
