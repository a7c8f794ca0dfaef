/*
 * Rx mapping step that URL-decodes an emitted string as UTF-8; an empty or null input is first
 * replaced by the thread URL LinkBuilder encodes from the topic's id, title, forum id and isAnn
 * flag.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URLDecoder;

import rx.functions.Func1;

final class TopicUrlDecoder implements Func1 {
    final LinkBuilder activity;
    final Topic topic;

    TopicUrlDecoder(LinkBuilder activity, Topic topic) {
        super();
        this.activity = activity;
        this.topic = topic;
    }

    private String resolveTopicName(String src) {
        if (StringUtils.isEmpty(src)) {
            StringUtils.isDebugMode();
            src = this.activity.getThreadUrlEncoded(
                this.topic.getId(), this.topic.getTitle(),
                this.topic.getForumId(),
                this.topic.isAnn(),
                false
            );
        }

        StringBuffer clearSrc = new StringBuffer();
        StringUtils.isDebugMode();
        try {
            // E.g. "a%2Fb" becomes "a/b"; if decoding throws, the raw string is kept as is.
            clearSrc.append(URLDecoder.decode(src, "utf-8"));
        } catch (Exception ignored) {
            clearSrc.append(src);
        }
        return clearSrc.toString();
    }

    @Override
    public final Object call(Object o) {
        return resolveTopicName((String) o);
    }
}
