package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.DeviceInfo;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

/**
 * Builds ad-request URLs from the forum, account, device and build state, and fires them over
 * HttpRequest without a callback.
 */
public final class AdLoader2
{
    private Context context;
    
    public AdLoader2(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * The last argument selects the variant: "ad_type_banner" adds size and paging flags,
     * "ad_type_native" adds can_native, and any other value adds neither. The parameters s, str
     * and i only reach the URL as fid, from and posts_in_page.
     */
    private String buildAdUrl(ForumStatus forumStatus, String s, final String str, final int i, final String str2) {
        final StringBuilder append = new StringBuilder().append("https://pt.forumapp.example/pt_get_ad.php").append("?tfid=");
        final String str3 = "&fid=" + StringUtils.emptyIfNull(s);
        String str4 = new StringBuilder().append(append.append(forumStatus.getId()).append(str3).toString()).append("&can_gemini=1").append("&can_dfp=1").append("&can_admob=1").toString();
        // str2 is dereferenced here, so it must be non-null; both public callers pass a literal.
        if (str2.equals("ad_type_banner")) {
            final StringBuilder append2 = new StringBuilder().append(str4);
            String string2 = "&can_300x250=1";
            final StringBuilder append3 = new StringBuilder().append(string2 + "&can_300x100=1");
            String s2 = "";
            // The from parameter is left out entirely when str is null or empty, rather than being
            // sent blank.
            if (!StringUtils.isEmpty(str)) {
                s2 = "&from=" + str;
            }
            final StringBuilder append4 = new StringBuilder().append(append3.append(s2).toString()).append("&posts_in_page=");
            str4 = append2.append(append4.append(i).toString()).toString();
        }
        else if (str2.equals("ad_type_native")) {
            str4 += new StringBuilder().append("").append("&can_native=1").toString();
        }
        if (!StringUtils.isEmpty(forumStatus.getAdsDisabledGroup())) {
            str4 = str4 + "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();
        }
        String s3;
        // Logged-in users send their joined group ids; guests send the forum's guest group.
        // Nothing is sent when the result is empty.
        if (forumStatus.isLogin()) {
            s3 = StringUtils.join(forumStatus.getUserGroupId());
        }
        else {
            s3 = forumStatus.getGuestGroupId();
        }
        if (!StringUtils.isEmpty(s3)) {
            str4 = str4 + "&in_usergroup=" + s3;
        }
        final int auId = UserSession.getInstance().getAuId();
        // -1 means no account id, so au_id is omitted.
        if (auId != -1) {
            str4 = str4 + "&au_id=" + auId;
        }
        String s4;
        // The cached device id is preferred; otherwise a hashed key derived from the context is
        // used.
        if (DeviceInfo.deviceId != null) {
            s4 = str4 + "&device_id=" + DeviceInfo.deviceId;
        }
        else {
            s4 = str4 + "&device_id=" + StringUtils.hashKey(StringUtils.getDeviceKey(this.context));
        }
        final String s5 = s4 + "&" + UrlBuilder.getCommonParams() + "&locale=" + StringUtils.getLocale(this.context) + "&build=" + StringUtils.getBuildVersion();
        // initBuildInfo runs before getBuildTime is read, so the build_time value comes from
        // initialised build info.
        StringUtils.initBuildInfo();
        // Only spaces are escaped, for example "en US" becomes "en%20US". Other characters in
        // values go out as they are.
        return (s5 + "&build_time=" + StringUtils.getBuildTime()).replaceAll(" ", "%20");
    }
    
    /**
     * Sends a native-ad ping with no forum context: only can_native, the account, device, common
     * and build parameters.
     */
    public final void pingNativeAd() {
        String s = new StringBuilder().append("https://pt.forumapp.example/pt_get_ad.php").append("?can_native=1").toString();
        final int auId = UserSession.getInstance().getAuId();
        if (auId != -1) {
            s = s + "&au_id=" + auId;
        }
        String s2;
        if (DeviceInfo.deviceId != null) {
            s2 = s + "&device_id=" + DeviceInfo.deviceId;
        }
        else {
            s2 = s + "&device_id=" + StringUtils.hashKey(StringUtils.getDeviceKey(this.context));
        }
        final String s3 = s2 + "&" + UrlBuilder.getCommonParams() + "&locale=" + StringUtils.getLocale(this.context) + "&build=" + StringUtils.getBuildVersion();
        StringUtils.initBuildInfo();
        final String replaceAll = (s3 + "&build_time=" + StringUtils.getBuildTime()).replaceAll(" ", "%20");
        new HttpRequest(this.context).request(replaceAll, null);
    }
    
    public final void requestNativeAd(final ForumStatus forumStatus, final String s) {
        // A null forum sends no request.
        if (forumStatus == null) {
            return;
        }
        final String adUrl = this.buildAdUrl(forumStatus, s, null, 0, "ad_type_native");
        new HttpRequest(this.context).request(adUrl, null);
    }
    
    /**
     * s is the fid value, s2 is the optional from value, and n is posts_in_page.
     */
    public final void requestBannerAd(final ForumStatus forumStatus, final String s, final String s2, final int n) {
        if (forumStatus == null) {
            return;
        }
        final String adUrl = this.buildAdUrl(forumStatus, s, s2, n, "ad_type_banner");
        new HttpRequest(this.context).request(adUrl, null);
    }
}
