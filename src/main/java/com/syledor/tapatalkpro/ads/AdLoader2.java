/*
 * Builds ad request URLs from the forum's settings, the session's au id and device details, then
 * sends each one with HttpRequest and does not read the reply. requestBannerAd and requestNativeAd
 * both go through buildAdUrl and differ only in the variant flags. pingNativeAd builds a shorter
 * URL with no forum parameters, but it ends with the same device, common-parameter, locale and
 * build suffix. The held Context supplies the device key and locale and backs every HttpRequest.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.DeviceInfo;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

public final class AdLoader2
{
    /**
     * Held for the life of the loader and used for the device key, the locale and each
     * HttpRequest.
     */
    private Context context;
    
    public AdLoader2(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * The last argument selects the variant: "ad_type_banner" adds size and paging flags,
     * "ad_type_native" adds can_native, and any other value adds neither. The parameters fid, from
     * and postsInPage only reach the URL as fid, from and posts_in_page.
     */
    private String buildAdUrl(ForumStatus forumStatus, String fid, final String from, final int postsInPage, final String adType) {
        // Parameters are added in a fixed order: tfid, fid and the three can_* flags, then the
        // variant part, then group, au id, device and common parameters.
        final StringBuilder tfidBuilder = new StringBuilder().append("https://pt.forumapp.example/pt_get_ad.php").append("?tfid=");
        final String fidParam = "&fid=" + StringUtils.emptyIfNull(fid);
        String url = new StringBuilder().append(tfidBuilder.append(forumStatus.getId()).append(fidParam).toString()).append("&can_gemini=1").append("&can_dfp=1").append("&can_admob=1").toString();
        // adType is dereferenced here, so it must be non-null; both public callers pass a literal.
        if (adType.equals("ad_type_banner")) {
            final StringBuilder bannerBuilder = new StringBuilder().append(url);
            String sizeParam = "&can_300x250=1";
            final StringBuilder sizeBuilder = new StringBuilder().append(sizeParam + "&can_300x100=1");
            String fromParam = "";
            // The from parameter is left out entirely when from is null or empty, rather than being
            // sent blank.
            if (!StringUtils.isEmpty(from)) {
                fromParam = "&from=" + from;
            }
            final StringBuilder pagingBuilder = new StringBuilder().append(sizeBuilder.append(fromParam).toString()).append("&posts_in_page=");
            // Example: from "topic" and postsInPage 20 append
            // "&can_300x250=1&can_300x100=1&from=topic&posts_in_page=20". A postsInPage of 0 is
            // still sent as posts_in_page=0.
            url = bannerBuilder.append(pagingBuilder.append(postsInPage).toString()).toString();
        }
        else if (adType.equals("ad_type_native")) {
            url += new StringBuilder().append("").append("&can_native=1").toString();
        }
        if (!StringUtils.isEmpty(forumStatus.getAdsDisabledGroup())) {
            url = url + "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();
        }
        String userGroups;
        // Logged-in users send their joined user group ids and guests send the guest group id. An
        // empty result leaves in_usergroup out.
        if (forumStatus.isLogin()) {
            userGroups = StringUtils.join(forumStatus.getUserGroupId());
        }
        else {
            userGroups = forumStatus.getGuestGroupId();
        }
        if (!StringUtils.isEmpty(userGroups)) {
            url = url + "&in_usergroup=" + userGroups;
        }
        final int auId = UserSession.getInstance().getAuId();
        // -1 means the session has no au id, and in that case the parameter is left out.
        if (auId != -1) {
            url = url + "&au_id=" + auId;
        }
        String urlWithDevice;
        // A cached DeviceInfo.deviceId takes priority. Without one, a hash of the device key is
        // sent instead.
        if (DeviceInfo.deviceId != null) {
            urlWithDevice = url + "&device_id=" + DeviceInfo.deviceId;
        }
        else {
            urlWithDevice = url + "&device_id=" + StringUtils.hashKey(StringUtils.getDeviceKey(this.context));
        }
        final String fullUrl = urlWithDevice + "&" + UrlBuilder.getCommonParams() + "&locale=" + StringUtils.getLocale(this.context) + "&build=" + StringUtils.getBuildVersion();
        // Build info is initialised just before the build time is read for the last parameter.
        StringUtils.initBuildInfo();
        // Only spaces are escaped, each becoming %20. Every other character in the values goes
        // into the URL as it is.
        return (fullUrl + "&build_time=" + StringUtils.getBuildTime()).replaceAll(" ", "%20");
    }
    
    /**
     * Needs no forum, so it can be called with no ForumStatus at hand. It sends only can_native
     * plus the shared device and build suffix.
     */
    public final void pingNativeAd() {
        String url = new StringBuilder().append("https://pt.forumapp.example/pt_get_ad.php").append("?can_native=1").toString();
        final int auId = UserSession.getInstance().getAuId();
        if (auId != -1) {
            url = url + "&au_id=" + auId;
        }
        String urlWithDevice;
        if (DeviceInfo.deviceId != null) {
            urlWithDevice = url + "&device_id=" + DeviceInfo.deviceId;
        }
        else {
            urlWithDevice = url + "&device_id=" + StringUtils.hashKey(StringUtils.getDeviceKey(this.context));
        }
        final String fullUrl = urlWithDevice + "&" + UrlBuilder.getCommonParams() + "&locale=" + StringUtils.getLocale(this.context) + "&build=" + StringUtils.getBuildVersion();
        StringUtils.initBuildInfo();
        final String requestUrl = (fullUrl + "&build_time=" + StringUtils.getBuildTime()).replaceAll(" ", "%20");
        new HttpRequest(this.context).request(requestUrl, null);
    }
    
    public final void requestNativeAd(final ForumStatus forumStatus, final String fid) {
        // A null forum sends nothing.
        if (forumStatus == null) {
            return;
        }
        // from and postsInPage are given as null and 0 because the native variant never reads
        // them.
        final String adUrl = this.buildAdUrl(forumStatus, fid, null, 0, "ad_type_native");
        new HttpRequest(this.context).request(adUrl, null);
    }
    
    /**
     * fid is the fid value, from is the optional from value, and postsInPage is posts_in_page.
     */
    public final void requestBannerAd(final ForumStatus forumStatus, final String fid, final String from, final int postsInPage) {
        // A null forum sends nothing.
        if (forumStatus == null) {
            return;
        }
        final String adUrl = this.buildAdUrl(forumStatus, fid, from, postsInPage, "ad_type_banner");
        new HttpRequest(this.context).request(adUrl, null);
    }
}
