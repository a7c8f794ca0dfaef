/*
 * Extends LinkSource with two attachment lists, one of inline attachments and one of bottom
 * attachments.
 */
package com.syledor.tapatalkpro.forum;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.LinkSource;

import java.util.List;

public interface PostAttachments extends LinkSource {

    List<Attachment> getInLineAttachments();

    List<Attachment> getBottomAttachments();
}
