/*
 * A cookie policy whose shouldAccept returns false for every URI and cookie, so a CookieManager
 * using it keeps no response cookies.
 */
package com.syledor.tools.image.imagedownload;

import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

final class RejectAllCookiePolicy implements CookiePolicy {
    final TapatalkImageDownloader owner;

    RejectAllCookiePolicy(TapatalkImageDownloader tapatalkImageDownloader) {
        this.owner = tapatalkImageDownloader;
    }

    @Override
    public final boolean shouldAccept(URI uri, HttpCookie httpCookie) {
        return false;
    }
}
