/*
 * Applies the caller's options to a parsed link, then starts the forum lookup for it through a
 * LinkResolveSource.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.util.StringUtils;

import rx.Observable;
import rx.functions.Func1;

final class LinkRequestBuilder implements Func1<FeedItem, Observable<RedirectBean>> {
    int id;
    boolean flag;
    String targetId;
    LinkResolver2 resolver;


    LinkRequestBuilder(int openType, boolean parsePushLocation, String userId, LinkResolver2 resolver) {
        this.id = openType;
        this.flag = parsePushLocation;
        this.targetId = userId;
        this.resolver = resolver;
    }

    public final Observable<RedirectBean> call(FeedItem linkObj) {
        // A nonzero openType is used as the forum id only when the link names neither a forum id
        // nor a forum URL; e.g. openType 42 on such a link gives forum id "42".
        if (this.id != 0 && StringUtils.isEmpty(linkObj.getForumId()) && StringUtils.isEmpty(linkObj.getForumUrl())) {
            linkObj.setForumId(this.id + "");
        }
        linkObj.setParsePushLocation(this.flag);

        // Only links of type 263, opened as a forum user profile, carry the caller's user id.
        if (linkObj.getLinkType() == 263) {
            linkObj.setUserId(this.targetId);
        }

        return Observable.create(new LinkResolveSource(this.resolver, linkObj));
    }
}
