/*
 * Chooses how a Tapatalk deep link is handled. The link is URL-decoded as UTF-8 and trimmed, any
 * channel pair is stripped, and then the raw link decides the sink. Share-id links go to
 * ForumUrlAction, and tapatalk.com topic, forum and user links or the bare site address go to
 * TapatalkUrlRegular. Everything else goes to LinkActionResolver, while a null link or a decoding
 * error yields a DirectUrlHandler for the site home.
 */
package com.syledor.tapatalkpro.link;

import java.net.URLDecoder;
import java.util.Locale;

final class UrlHandlerFactory {

    static UrlInfoSink create(String tapatalkDeepLink) {

        if (tapatalkDeepLink == null)
            return new DirectUrlHandler("https://www.tapatalk.com");
        String url;
        try {
            url = URLDecoder.decode(tapatalkDeepLink, "utf-8");
            url = url.trim();
            if (tapatalkDeepLink.toLowerCase(Locale.US).contains("channel")) {
                url = url.replaceAll("channel=(\\w+)", "");
                if (url.endsWith("?")) {
                    url = url.replaceAll("\\?", "");
                }
            }
        } catch (Exception e) {
            return new DirectUrlHandler("https://www.tapatalk.com");
        }

        // The tests below read the undecoded input, while each sink receives the cleaned url.
        boolean isLinkByShareId = tapatalkDeepLink.toLowerCase().contains("r.tapatalk.com");
        boolean isTapatalkLink =
            tapatalkDeepLink.startsWith("http://tapatalk.com/topic") || tapatalkDeepLink.startsWith("https://tapatalk.com/topic")
                || tapatalkDeepLink.startsWith("http://www.tapatalk.com/topic") || tapatalkDeepLink.startsWith("https://www.tapatalk.com/topic")
                || tapatalkDeepLink.startsWith("http://tapatalk.com/forum") || tapatalkDeepLink.startsWith("https://tapatalk.com/forum")
                || tapatalkDeepLink.startsWith("http://www.tapatalk.com/forum") || tapatalkDeepLink.startsWith("https://www.tapatalk.com/forum")
                || tapatalkDeepLink.startsWith("http://tapatalk.com/user") || tapatalkDeepLink.startsWith("https://tapatalk.com/user")
                || tapatalkDeepLink.startsWith("http://www.tapatalk.com/user") || tapatalkDeepLink.startsWith("https://www.tapatalk.com/user");

        if (isLinkByShareId)
            return new ForumUrlAction(url);
        else if (isTapatalkLink || "https://www.tapatalk.com".equals(tapatalkDeepLink)
                    || "http://www.tapatalk.com".equals(tapatalkDeepLink))
            return new TapatalkUrlRegular(url);
        else
            return new LinkActionResolver(url);
    }
}
