/*
 * Rx mapping step that URL-decodes an emitted string as UTF-8; an empty or null input is first
 * replaced by the post URL LinkBuilder encodes from the given forum id and the topic's id, title,
 * forum id and isAnn flag.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URLDecoder;

import rx.functions.Func1;

final class TopicIdUrlDecoder implements Func1 {
    final String forumId;
    final Topic topic;
    final LinkBuilder activity;

    TopicIdUrlDecoder(LinkBuilder activity, String forumId, Topic topic) {
        super();
        this.activity = activity;
        this.forumId = forumId;
        this.topic = topic;
    }

    private String resolveTopicName(String src) {
        if (StringUtils.isEmpty(src)) {
            StringUtils.isDebugMode();
            src = this.activity.getPostUrlEncoded(
                forumId,
                this.topic.getId(), this.topic.getTitle(),
                this.topic.getForumId(),
                this.topic.isAnn(),
                false
            );
        }
        StringBuffer clearSrc = new StringBuffer();
        StringUtils.isDebugMode();
        try {
            // On a decoding error, such as a malformed percent escape, the raw string is returned
            // unchanged.
            clearSrc.append(URLDecoder.decode(src, "utf-8"));
        } catch (Exception e) {
            clearSrc.append(src);
        }
        return clearSrc.toString();
    }

    @Override
    public final Object call(Object o) {
        return resolveTopicName((String) o);
    }
}
