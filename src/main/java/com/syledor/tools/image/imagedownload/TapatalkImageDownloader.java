/*
 * Supplies input streams for image URIs and gives HTTP extra handling. It adds a scheme to
 * scheme-less URLs, builds connections with forum-specific headers, follows up to three redirects
 * by hand, and records each response's content length. a() normalises the URI and picks a source
 * by scheme; HTTP and HTTPS go through getHttpStream, which opens every connection via
 * openConnection. The lengths go into app.imageContentLengths, keyed by the URI as requested,
 * where WeakProgressListener reads them.
 */
package com.syledor.tools.image.imagedownload;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public final class TapatalkImageDownloader extends com.nostra13.universalimageloader.core.download.a_2 {
    public TapatalkApp app;

    public TapatalkImageDownloader(Context context) {
        super(context.getApplicationContext());
        this.app = (TapatalkApp) context.getApplicationContext();
        // CookieHandler.setDefault is process-wide, so each new instance replaces the default
        // handler. Because this policy stores no cookies, the forum cookie reaches a request
        // through the header that openConnection sets.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(new RejectAllCookiePolicy(this));
        CookieHandler.setDefault(cookieManager);
    }

    @Override
    public final InputStream a(String filePathOrUrl, Object extra, com.nostra13.universalimageloader.core.f loadedFrom)
            throws IOException {
        String url = filePathOrUrl;
        try {
            // URLs without a scheme ("//host/..." or "://host/...") get http
            if (!(StringUtils.isEmpty(filePathOrUrl) || filePathOrUrl.startsWith("http")
                    || !StringUtils.isEmpty(URI.create(filePathOrUrl).getScheme()))) {
                if (filePathOrUrl.startsWith("//")) {
                    url = "http:" + filePathOrUrl;
                } else {
                    if (filePathOrUrl.startsWith("://")) {
                        url = "http" + filePathOrUrl;
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException("Error url");
        }
        // Dispatch uses the normalised url. getHttpStream also gets the original string, which it
        // uses for the avatar.php checks and as the content-length key.
        switch (Scheme.ofUri(url)) {
            case HTTP:
            case HTTPS:
                return getHttpStream(filePathOrUrl, url, extra, loadedFrom);
            case FILE:
                return c(url);
            case CONTENT:
                return d(url);
            case ASSETS:
                return e(url);
            case DRAWABLE:
                return f(url);
            default:
                return g(url);
        }
    }

    private InputStream getHttpStream(String filePathOrUrl, String url, Object extra,
                                      com.nostra13.universalimageloader.core.f loadedFrom)
            throws IOException {
        // Returns null without connecting when the base class a() is true for the original URI.
        if (a(filePathOrUrl)) {
            return null;
        }
        ForumStatus fs = ConversationManager.getInstance().getForumStatus(loadedFrom.b());
        url = url.replace("postimg.org", "postimg.cc");
        HttpURLConnection conn = openConnection(url, fs);
        // The status is read before the stream is opened so that a 4xx reply to an avatar.php URI
        // can call b(url) and raise the forum's avatar failure count.
        if (conn.getResponseCode() / 100 == 4 && filePathOrUrl.contains("avatar.php?")) {
            b(url);
        }
        if (!(fs == null || conn.getResponseCode() / 100 != 4 || !filePathOrUrl.contains("avatar.php?"))) {
            fs.increaseAvatarFailTimes();
        }
        // Redirects are followed by hand, at most three times
        int redirectCount = 0;
        while (conn.getResponseCode() / 100 == 3
                && redirectCount < 3
                && !StringUtils.isEmpty(conn.getHeaderField("Location"))) {
            String location = conn.getHeaderField("Location");
            String redirectUrl = conn.getHeaderField("Location");
            if (redirectUrl != null) {
                try {
                    // A Location that new URL accepts is used unchanged.
                    new URL(redirectUrl);
                } catch (MalformedURLException e) {
                    // Relative location: resolve against the current host
                    String protocol = conn.getURL().getProtocol();
                    String host = conn.getURL().getHost();
                    if (redirectUrl.startsWith("/") || redirectUrl.startsWith("?")) {
                        redirectUrl = protocol + "://" + host + redirectUrl;
                    }
                } catch (Exception e) {
                }
            }
            conn = openConnection(redirectUrl, fs);
            try {
                if (conn.getResponseCode() / 100 == 4 && filePathOrUrl.contains("avatar.php?")) {
                    b(url);
                }
                if (!(fs == null || conn.getResponseCode() / 100 != 4 || !filePathOrUrl.contains("avatar.php?"))) {
                    fs.increaseAvatarFailTimes();
                }
                // A 4xx after a redirect to a scheme-less Location that starts with "//" or "://"
                // is retried once with http added. IOExceptions here are ignored, so the loop goes
                // on with the last connection it has.
                if (conn.getResponseCode() / 100 == 4 && !StringUtils.isEmpty(location)) {
                    if (!location.startsWith("http")
                            && !StringUtils.isEmpty(location)
                            && !location.startsWith("http")
                            && StringUtils
                            .isEmpty(URI.create(location).getScheme())) {
                        if (location.startsWith("//")) {
                            conn = openConnection("http:" + location, fs);
                        } else if (location.startsWith("://")) {
                            conn = openConnection("http" + location, fs);
                        }
                    }
                }
            } catch (IOException e) {
            }
            redirectCount++;
        }
        // getContentLength gives -1 when the length is unknown. For error statuses, getInputStream
        // throws an IOException, which propagates to the caller.
        this.app.imageContentLengths.put(filePathOrUrl, conn.getContentLength());
        return conn.getInputStream();
    }

    private HttpURLConnection openConnection(String url, ForumStatus fs) throws IOException {
        // Example: "a.jpg?x=1&amp;y=2 b" becomes "a.jpg?x=1&y=2%20b".
        String urlStrAmpReplaced = url.replaceAll("&amp;", "&").replaceAll(" ", "%20");
        if (!(urlStrAmpReplaced.startsWith("http://") || urlStrAmpReplaced.startsWith("https://"))) {
            urlStrAmpReplaced = "http://" + urlStrAmpReplaced;
        }
        URL myurl = new URL(urlStrAmpReplaced);
        HttpURLConnection conn = StringUtils.openHttpConnection(myurl);
        conn.setRequestProperty("Accept-Encoding", "musixmatch");
        if (fs != null) {
            String host = "";
            try {
                host = URI.create(fs.getUrl()).getHost();
            } catch (Exception e) {
            }
            String cookie = fs.getCookie();
            // The forum cookie is only sent to the forum's own host
            if (!urlHostContains(url, "cloud.sampleapp.example") &&
                    !StringUtils.isEmpty(host)) {
                if (isForumHost(myurl.getHost(), host.toLowerCase().replaceAll("www\\.", ""))) {
                    if (!(cookie == null || cookie.length() <= 0)) {
                        conn.setRequestProperty("Cookie", fs.getCookie());
                    }
                }
            }
            // Every host except the two named here gets the forum URL as Referer. The second of
            // the two gets a fixed Referer and an authority header holding its host.
            if (!(urlHostContains(url, "imgur.com") || urlHostContains(url, "photobucket.com"))) {
                conn.setRequestProperty("Referer", fs.getUrl());
            }
            if (urlHostContains(url, "photobucket.com")) {
                conn.setRequestProperty("Referer", "http://www.photobucket.com/");
                try {
                    URI uri = URI.create(url);
                    if (!StringUtils.isEmpty(uri.getHost())) {
                        conn.setRequestProperty("authority", uri.getHost());
                    }
                } catch (Exception e) {
                }
            }
            // This adds a Content-Encoding: gzip header to the request itself.
            if (fs.isRequestZip()) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
        }
        if (urlHostContains(url, "monosnap.com")) {
            conn.setRequestProperty("Accept", "*/*");
        } else {
            conn.setRequestProperty("Accept", "image/*");
        }
        RequestHeaderUtil.addHeaders(this.app, conn, fs);
        // Set after addHeaders, so this value replaces the one set above and any that addHeaders
        // set.
        conn.setRequestProperty("Accept-Encoding", "none");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(40000);
        // For avatar.php URLs, redirects are turned off on this connection.
        if (!(StringUtils.isEmpty(url) || !url.contains("avatar.php"))) {
            // With redirects off, these connections hand their 3xx status to getHttpStream, whose
            // loop follows it.
            conn.setInstanceFollowRedirects(false);
        }
        conn.setDoInput(true);
        return conn;
    }

    /**
     * True when requestHost, lowercased, equals forumHost or ends with a dot plus forumHost.
     * forumHost is compared as given, and its caller lowercases it. An empty value on either side
     * gives false.
     */
    private static boolean isForumHost(String requestHost, String forumHost) {
        if (StringUtils.isEmpty(requestHost) || StringUtils.isEmpty(forumHost)) {
            return false;
        }
        String lowerHost = requestHost.toLowerCase();
        return lowerHost.equals(forumHost) || lowerHost.endsWith("." + forumHost);
    }

    /**
     * Substring test on the parsed host: a host of cdn.example.com contains the key example.com. A
     * URL that URI.create rejects, or one with no host such as "a/b.png", gives false.
     */
    private static boolean urlHostContains(String url, String key) {
        try {
            URI uri = URI.create(url);
            if (!StringUtils.isEmpty(uri.getHost())) {
                return uri.getHost().contains(key);
            }
        } catch (Exception e) {
        }

        return false;
    }
}
