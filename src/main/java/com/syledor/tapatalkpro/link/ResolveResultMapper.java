/*
 * Retypes a link from what the forum reported for its URL: result type 2 makes it a post link
 * (259) with topic and post ids, 1 a topic link (258) with the topic id, and 0 a subforum link
 * (257) with the subforum id. Any other result type leaves the link unchanged. The same bean is
 * returned, not a copy, so changes from earlier steps carry through.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.action.TopicUrlResult;

import rx.functions.Func1;

final class ResolveResultMapper implements Func1<TopicUrlResult, RedirectBean> {
    LinkResolver2 resolver;
    RedirectBean forumData;

    ResolveResultMapper(LinkResolver2 resolver, RedirectBean redirectBean) {
        this.resolver = resolver;
        this.forumData = redirectBean;
    }

    public final RedirectBean call(TopicUrlResult topicUrlResult) {
        if (topicUrlResult.getType() == 2) {
            this.forumData.getLinkOpenMode().setLinkType(259);
            this.forumData.getLinkOpenMode().setTopicId(topicUrlResult.getTopic().getId());
            this.forumData.getLinkOpenMode().setPostId(topicUrlResult.getTopic().getPostId());
        } else if (topicUrlResult.getType() == 1) {
            this.forumData.getLinkOpenMode().setLinkType(258);
            this.forumData.getLinkOpenMode().setTopicId(topicUrlResult.getTopic().getId());
        } else if (topicUrlResult.getType() == 0) {
            this.forumData.getLinkOpenMode().setLinkType(257);
            this.forumData.getLinkOpenMode().setSubforumId(topicUrlResult.getSubforum().getSubforumId());
        }

        return this.forumData;
    }
}
