/*
 * Builds web addresses for posts, topics and forums of one forum, choosing the form by type flags
 * on a ForumStatus. The synchronous builders add a trailing slash to the forum url and return the
 * form for the first matching flag. For posts and topics, no match gives "". For forums, no match
 * gives the bare base url. The Observable methods have a UrlByIdLoader fetch the address by kind
 * and id, then map the result through a decoder class for each kind. getUrlFromResponse turns a
 * server answer into an absolute address.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HashMapHelper;

import java.net.URI;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;

public final class LinkBuilder {

    /**
     * Both fields are set only by the constructor. forumStatus is read by getPostUrl, getThreadUrl
     * and getForumUrl, and the loader and decoders receive this builder.
     */
    Context context;
    ForumStatus forumStatus;

    public LinkBuilder(Context mContext, ForumStatus mForumStatus) {
        context = mContext;
        forumStatus = mForumStatus;
    }

    /**
     * Builds an absolute link from the server's answer; a relative link is resolved
     * against the forum's address.
     */
    static String getUrlFromResponse(LinkBuilder linkBuilder, ForumStatus status, EngineResponse response) {
        // Yields "" when the request failed, has no body, or its result flag is false. A missing
        // result flag counts as true.
        if (response.isSuccess() && response.getResponse() != null) {
            HashMap result = (HashMap) response.getResponse();
            HashMapHelper helper = new HashMapHelper(result);
            if (helper.getBoolean("result", Boolean.valueOf(true))) {
                // Any url containing "http" anywhere is returned unchanged.
                if (helper.getString("url", "").contains("http")) {
                    return helper.getString("url", "");
                }
                URI uri = URI.create(status.getUrl());
                if (!uri.isAbsolute()) {
                    uri = URI.create("http://" + uri.toString());
                }
                String baseUrl;
                // The port is written back only when the url gives one explicitly.
                if (uri.getPort() > 0) {
                    if (uri.toString().startsWith("https")) {
                        baseUrl = ("https://" + uri.getHost() + ":" + uri.getPort() + uri.getPath()).toLowerCase();
                    } else {
                        baseUrl = "http://" + uri.getHost() + ":" + uri.getPort() + uri.getPath();
                    }
                } else {
                    String scheme = uri.toString().startsWith("https") ? "https://" : "http://";
                    baseUrl = scheme + uri.getHost() + uri.getPath();
                }
                return baseUrl.replace(" ", "%20") + helper.getString("url", "").replaceFirst("\\./", "/");
            }
        }
        return "";
    }

    private Observable<String> createUrlObservable(String type, String id) {
        // BUFFER holds emitted values until the subscriber requests them.
        return Observable.create(new UrlByIdLoader(this, type, id), Emitter.BackpressureMode.BUFFER);
    }

    public String getPostUrl(String postId, String topicId, String forumName,
            String forumId, boolean isAnn) {

        String forumUrl = forumStatus.getUrl();
        // The trailing slash lets each branch append a relative path directly.
        if (!forumUrl.endsWith("/"))
            forumUrl = forumUrl + "/";

        // Flags are tested in this order and the first true one wins. The redirect branch ignores
        // forumUrl and appends only the post id.
        if (forumStatus.isIdToRedirect()) {
            return StringUtils.getRedirectUrl(forumStatus) + "?pid=" + postId;
        } else if (forumStatus.isVB()) {
            if (isAnn) {
                return forumUrl + "announcement.php?a=" + topicId;
            } else {
                return forumUrl + "showthread.php?p=" + postId;
            }
        } else if (forumStatus.isIP()) {
            // Spaces in forumName become hyphens: topic 12, name "General Chat" and post 34 give
            // "index.php?/topic/12-General-Chat#entry34".
            return forumUrl + "index.php?/topic/" + topicId
                + "-" + forumName.replace(" ", "-") + "#entry" + postId;
        } else if (forumStatus.isPB()) {
            return forumUrl + "viewtopic.php?p=" + postId + "#p" + postId;
        } else if (forumStatus.isSMF()) {
            return forumUrl + "index.php?topic=" + topicId + ".msg" + postId + ".msg#"
                + postId;
        } else if (forumStatus.isXF()) {
            return forumUrl + "index.php?posts/" + postId;
        } else if (forumStatus.isMB()) {
            return forumUrl + "showthread.php?pid=" + postId + "#pid" + postId;
        } else if (forumStatus.isBB()) {
            return forumUrl + "?post_type=topic&p=" + topicId + "#post-" + postId;
        } else if (forumStatus.isKN2() || forumStatus.isKN1()) {
            return forumUrl + "index.php?option=com_kunena&func=view&catid="
                + forumId + "&id=" + postId;
        } else if (forumStatus.isKN3()) {
            return forumUrl + "index.php/forum" + "?view=topic&catid=" + forumId
                + "&id=" + topicId + "#" + postId;
        } else if ("74784".equals("81333")) {
            return forumUrl + "reply/" + postId;
        } else if (forumUrl.contains("proboards") || forumStatus.isPBS()) {
            return forumStatus.getPrefectUrl() + "post/" + postId + "/thread/"
                    + topicId;
        } else if (forumStatus.isYUKU()){
            return forumStatus.getPrefectUrl() + "sreply/" + postId;
        }
        return "";
    }

    public String getPostUrlEncoded(String postId, String topicId, String forumName,
            String forumId, boolean isAnn, boolean needEncode) {
        String url = getPostUrl(postId, topicId, forumName, forumId, isAnn);
        // The whole url is encoded, scheme included, when needEncode is set.
        return needEncode ? ShareHelper.encodeUrlSegment(url) : url;
    }

    public String getThreadUrl(String topicId, String forumName, String forumId,
            boolean isAnn) {

        String forumUrl = forumStatus.getUrl();
        if (!forumUrl.endsWith("/"))
            forumUrl = forumUrl + "/";

        if (forumStatus.isIdToRedirect()) {
            // In the redirect branch a null forum url yields "" instead of a redirect address.
            return forumStatus.getUrl() == null ? "" : StringUtils.getRedirectUrl(forumStatus)
                    + "?tid=" + topicId;
        } else if (forumStatus.isVB()) {
            if (isAnn)
                return forumUrl + "announcement.php?a=" + topicId;
            else
                return forumUrl + "showthread.php?t=" + topicId;
        } else if (forumStatus.isIP()) {
            return forumUrl + "index.php?/topic/" + topicId
                    + "-" + forumName.replace(" ", "-");
        } else if (forumStatus.isPB()) {
            return forumUrl + "viewtopic.php?t=" + topicId;
        } else if (forumStatus.isSMF()) {
            return forumUrl + "index.php?topic=" + topicId + ".0";
        } else if (forumStatus.isXF()) {
            return forumUrl + "index.php?threads/" + topicId + "/";
        } else if (forumStatus.isMB()) {
            return forumUrl + "showthread.php?tid=" + topicId;
        } else if (forumStatus.isBB()) {
            return forumUrl + "?post_type=topic&p=" + topicId;
        } else if (forumStatus.isKN1()
                || forumStatus.isKN2()) {
            return forumUrl + "index.php?option=com_kunena"
                + "&func=view&catid=" + forumId + "&id=" + topicId;

        } else if (forumStatus.isKN3()) {
            return forumUrl + "index.php/forum" + "?view=topic&catid=" + forumId
                    + "&id=" + topicId + "#" + topicId;
        } else if ("74784".equals("81333")) {
            return forumUrl + "index.php?/topic/" + topicId;
        } else if (forumStatus.tapatalkForum.getType() != null &&
                forumStatus.tapatalkForum.getType().equals("proboards")) {
            return forumUrl + "thread/" + topicId + "/";
        } else if (forumUrl.contains("proboards") || forumStatus.isPBS()) {
            return forumUrl + "thread/" + topicId + "/";
        } else if (forumStatus.isYUKU()){
            return forumUrl + "topic/" + topicId;
        }

        return "";

    }

    public String getThreadUrlEncoded(String topicId, String forumName,
            String forumId, boolean isAnn, boolean needEncode) {
        String url = getThreadUrl(topicId, forumName, forumId, isAnn);
        return needEncode ? ShareHelper.encodeUrlSegment(url) : url;
    }

    public String getForumUrl(String forumId, String forumName, boolean needEncode) {

        String forumUrl = forumStatus.getUrl();
        if (!forumUrl.endsWith("/")) forumUrl = forumUrl + "/";

        // Each branch replaces forumUrl, so a type with no matching flag returns the base url with
        // its trailing slash.
        if (forumStatus.isIdToRedirect()) {
            forumUrl = StringUtils.getRedirectUrl(forumStatus) + "?fid=" + forumId;
        } else if (forumStatus.isVB3()) {
            forumUrl = forumUrl + "forumdisplay.php?f=" + forumId;
        } else if (forumStatus.isVB4()) {
            forumUrl = forumUrl + "forumdisplay.php?f=" + forumId;
        } else if (forumStatus.isXF()) {
            // forumName goes in unencoded: name "news" and id 7 give "index.php?forums/news.7/".
            forumUrl = forumUrl + "index.php?forums/" + forumName
                    + "." + forumId + "/";
        } else if (forumStatus.isIP()) {
            // The name is encoded first, then encoded spaces (%20) and slashes (%2F) are turned
            // into hyphens.
            String forum = ShareHelper.encodeUrlSegment(forumName)
                    .replaceAll("%20", "-").replaceAll("%2F", "-");
            forumUrl = forumUrl + "index.php?/forum/" + forumId + "-" + forum;
        } else if (forumStatus.isSMF1()
                ||forumStatus.isSMF2()) {
            forumUrl = forumUrl + "index.php?board=" + forumId;
        } else if (forumStatus.isPB()) {
            forumUrl = forumUrl + "viewforum.php?f=" + forumId;
        } else if (forumStatus.isMB()) {
            forumUrl = forumUrl + "forumdisplay.php?fid=" + forumId;
        } else if (forumStatus.isPBS()) {
            forumUrl = forumUrl + "board/" + forumId + "/" + forumName;
        } else if (forumStatus.isKN4()) {
            forumUrl = forumUrl + "forum/" + forumId;
        } else if (forumStatus.isYUKU()) {
            forumUrl = forumUrl + "forums/" + forumId;
        }
        return needEncode ? ShareHelper.encodeUrlSegment(forumUrl) : forumUrl;

    }

    public Observable<String> getSubforumUrl(Subforum subforum) {
        // Requests the "forum" kind by subforum id; SubforumUrlDecoder also receives the subforum.
        return createUrlObservable("forum", subforum.getSubforumId())
            .map(new SubforumUrlDecoder(this, subforum));
    }

    public Observable<String> getTopicUrl(Topic topic) {
        return createUrlObservable("topic", topic.getId())
            .map(new TopicUrlDecoder(this, topic));
    }

    public Observable<String> getTopicPostUrl(Topic topic, String postId) {
        // Requests the "post" kind by post id; the decoder also receives the topic.
        return createUrlObservable("post", postId)
            .map(new TopicIdUrlDecoder(this, postId, topic));
    }

    /**
     * Delegates without encoding, passing topicTitle as the forumName argument.
     */
    public String buildLink(String topicId, String topicTitle, String forumId, boolean isAnn) { return getThreadUrl(topicId, topicTitle, forumId, isAnn); }

    public Observable<String> buildSubforumLink(Subforum subforum) { return getSubforumUrl(subforum); }

    public Observable<String> buildTopicLink(Topic topic) { return getTopicUrl(topic); }
}
