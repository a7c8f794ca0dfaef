/*
 * Receives parsed cloud attachments from a list load, or a failure.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;

import java.util.List;

public interface CloudFileCallback {
    void onFailure();

    void onSuccess(List<MyAttachmentBean> list);
}
