/*
 * Rx mapping step that turns an emitted URL string into its UTF-8 decoded form; an empty or null
 * input is first replaced by the subforum URL LinkBuilder builds from the subforum's id and name.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URLDecoder;

import rx.functions.Func1;

final class SubforumUrlDecoder implements Func1 {
    final LinkBuilder activity;
    final Subforum subforum;

    SubforumUrlDecoder(LinkBuilder activity, Subforum subforum) {
        super();
        this.activity = activity;
        this.subforum = subforum;
    }

    private String resolveSubforumName(String src) {
        if (StringUtils.isEmpty(src)) {
            StringUtils.isDebugMode();
            src = this.activity.getForumUrl(this.subforum.getSubforumId(), this.subforum.getName(), false);
        }

        StringBuffer clearSrc = new StringBuffer();
        StringUtils.isDebugMode();

        try {
            // E.g. "a%20b" becomes "a b"; if decoding throws, the raw string is kept.
            clearSrc.append(URLDecoder.decode(src, "utf-8"));
        } catch (Exception e) {
            clearSrc.append(src);
        }

        return clearSrc.toString();
    }

    @Override
    public final Object call(Object o) {
        return resolveSubforumName((String) o);
    }
}
