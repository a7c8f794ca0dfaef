/*
 * Maps a link's query parameters and address onto a FeedItem and picks its link type. The
 * constructor parses the url's parameters once, and handle reads that map throughout. handle first
 * derives a forum base address from host and path. It then takes the link type from the first id
 * parameter present, in a fixed order. Links left untyped and without a host can instead get an
 * in-app screen type from their location parameter.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URI;
import java.util.HashMap;

final class LinkActionResolver implements UrlInfoSink {

    /**
     * Filled once in the constructor; every lookup in handle reads this map rather than the url.
     */
    private HashMap<String, String> params;
    private String url;

    LinkActionResolver(String url) {
        this.url = url;
        params = LinkParser.parseParams(this.url);
    }

    /**
     * A key mapped to null or to an empty string counts as absent, so a link carrying "pid=" is
     * not treated as a post link.
     */
    private boolean hasParam(String key) {
        return params.containsKey(key) &&
            params.get(key) != null &&
            params.get(key).length() > 0;
    }

    /**
     * Returns "" for a missing key so the equals comparisons in handle need no null check; a key
     * present with a null value still yields null.
     */
    private String getParam(String key) {
        if (params.containsKey(key))
            return params.get(key);
        return "";
    }

    @Override
    public void handle(FeedItem item) {

        String location = getParam("location");
        String page = getParam("page");
        String perpage = getParam("perpage");
        String channel = getParam("channel");
        String subtab = getParam("subtab");
        String ttid = getParam("ttid");
        String roomId = getParam("room_id");
        String view = getParam("view");
        String type = getParam("type");

        String host = URI.create(url).getHost() + URI.create(url).getPath();

        if ((host.contains(".php") || host.contains(".html"))) {
            int index = host.lastIndexOf("/");
            // If the string holds no "/", index is -1 and it stays as it is.
            if (index > 0) {
                host = host.substring(0, index);
            }
        }

        // The test runs on the whole url, query included. This branch returns early, so page,
        // channel and id handling are skipped. The link type is set only when a pm value exists,
        // and an empty pm value still counts here, unlike hasParam below.
        if (url.contains("ucp.php")) {
            if (params.get("pm") != null) {
                item.setPmId(params.get("pm"));
                item.setLinkType(260);
            }
            item.setExternal(false);
            item.setUrl(url);
            item.setForumUrl(host);
            return;
        }

        item.setForumUrl(host);
        // A page of 0 or less falls back to 1. A perpage of 10 or less uses the theme page size,
        // so perpage=5 gives the setting's value.
        item.setPage(StringUtils.toInt(page) > 0 ? StringUtils.toInt(page) : 1);
        item.setPerPage(StringUtils.toInt(perpage) > 10 ? StringUtils.toInt(perpage) :
            ThemeSettings.getPageSize(TapatalkApp.getInstance().getApplicationContext()));
        // Defaults to "banner" when channel is absent or empty.
        item.setChannel(!hasParam("channel") ? "banner" : channel);
        // target_url replaces the stored url, while the forum url above still comes from the
        // original link.
        item.setUrl(hasParam("target_url") ? getParam("target_url") : url);

        // Only the first id found wins, in the order cid, blog_id, pm, pid, tid, fid, uid. A link
        // with both pid and tid gets type 259 and also records tid.
        if (hasParam("cid")) {
            item.setConversationId(getParam("cid"));
            item.setLinkType(261);
        } else if (hasParam("blog_id")) {
            item.setBlogId(getParam("blog_id"));
            item.setLinkType(262);
        } else if (hasParam("pm")) {
            // This reduces to "type is not conv": with no type or any other value, pm is a private
            // message id; only type=conv makes it a conversation id.
            if ("pm".equals(type) || !"conv".equals(type)) {
                item.setPmId(getParam("pm"));
                item.setLinkType(260);
            } else {
                item.setConversationId(getParam("pm"));
                item.setLinkType(261);
            }
        } else if (hasParam("pid")) {
            item.setPostId(getParam("pid"));
            item.setLinkType(259);
            if (hasParam("tid")) {
                item.setTopicId(getParam("tid"));
            }
            if (hasParam("fid")) {
                item.setForumId(getParam("fid"));
            }
        } else if (hasParam("tid")) {
            item.setTopicId(getParam("tid"));
            item.setLinkType(258);
            if (hasParam("fid")) {
                item.setForumId(getParam("fid"));
            }
            // The hasParam guard is needed because view is "" when absent and null when mapped to
            // null.
            if (hasParam("view") && view.toLowerCase().contains("unread")) {
                item.setViewUnread(true);
            }
        } else if (hasParam("fid")){
            item.setForumId(getParam("fid"));
            item.setLinkType(257);
        } else if (hasParam("uid")){
            item.setUserId(getParam("uid"));
            item.setLinkType(263);
        }

        // The link is external unless its host is exactly this fixed host or it carries a location
        // parameter, whatever type was chosen above.
        boolean isExt = !"www.tapatalk.com".equals(URI.create(url).getHost())
                && !hasParam("location");
        item.setExternal(isExt);

        // Only links still at type 0 with no host continue, and their forum url is cleared. With
        // no location parameter the type stays 0.
        if (item.getLinkType() == 0 && StringUtils.isEmpty(URI.create(url).getHost())) {
            item.setForumUrl("");
            if (hasParam("location")) {
                if ("feed".equals(location)) {
                    item.setLinkType(1);
                } else if ("auprofile".equals(location)) {
                    if (!StringUtils.isEmpty(ttid)) {
                        item.setTapatalkId(ttid);
                        item.setLinkType(16);
                    } else {
                        item.setLinkType(6);
                    }
                } else if ("notification".equals(location)) {
                    if ("sub".equals(subtab)) {
                        item.setLinkType(3);
                    } else if ("msg".equals(subtab)) {
                        item.setLinkType(2);
                    } else {
                        item.setLinkType(4);
                    }
                } else if ("home".equals(location)) {
                    item.setLinkType(7);
                } else if ("follow".equals(location)) {
                    item.setLinkType(8);
                } else if ("ttchat".equals(location) && !StringUtils.isEmpty(roomId)) {
                    item.setRoomId(roomId);
                    item.setLinkType(4096);
                } else if ("inbox".equals(location)) {
                    item.setLinkType(2);
                } else {
                    // Any unrecognised location also gets 7.
                    item.setLinkType(7);
                }
            }
        }
    }
}
