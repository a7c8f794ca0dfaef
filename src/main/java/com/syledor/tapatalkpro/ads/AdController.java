/*
 * Runs one ad slot. It builds a queue of configured ads for a page type and position, then asks
 * each ad network in turn until one loads, and picks the view type and holder that render the
 * result. Loading starts from getView or setCallback: they mark a show as pending and call
 * loadNextAd. The per-network listeners in this package write the loaded ad into this controller's
 * public fields, clear loading, set adReady and call showIfReady. On failure they call
 * skipCurrentAd, which drops the head of the queue and tries the next entry. The fields loading,
 * adReady, currentAd and the queue are shared with those listeners.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryGender;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.link.LinkBuilder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * Implements AdCardItem so a list adapter can hold the controller as a card. getViewType and the
 * static createViewHolder give the adapter a row type code and the matching holder.
 */
public final class AdController implements AdCardItem {

    /**
     * Package-private so the network listeners can read context, pageType and the lazily built
     * tracker directly.
     */
    Context context;
    String pageType;
    AdTracker adTracker;
    /**
     * Set true only by a listener's success callback. While it is true, loadNextAd returns at
     * once, so no second request is made.
     */
    public boolean adReady;
    /**
     * Queue of ads still to try. Index 0 is the entry being loaded, and skipCurrentAd removes it
     * on failure.
     */
    private List<TkForumAd> ads = new ArrayList<>();
    private boolean smallLayout = false;
    /**
     * Each network's loaded ad object lands in its own field. getViewType only checks the field
     * that matches currentAd's type.
     */
    public FlurryAdNative flurryAd;
    public NativeContentAd contentAd;
    public View adView;
    public boolean visible = false;
    public NativeAd facebookAd;
    private String breadCrumb;
    private String forumName;
    private String position;
    public com.mopub.nativeads.NativeAd mopubAd;
    /**
     * Once true, impressions are logged again only for Facebook ads, whose SDK reports impressions
     * itself.
     */
    private boolean shownOnce = false;
    /**
     * Set by setCallback and cleared by showIfReady, so the callback's onFinished fires at most
     * once per setCallback call.
     */
    private boolean pendingShow = false;
    public boolean destroyed = false;
    /** Set when the controller sits among the cards of a feed list rather than in a page slot. */
    public boolean inFeed = false;
    private int forumIdInt = 0;
    private FunctionConfig functionConfig;

    /**
     * Forum id given through setForumInfo. When it is non-empty it is sent as both forum_id and
     * NodeID targeting.
     */
    @Nullable
    private String forumIdStr;

    /**
     * May be null. Every use checks it, and a null status tracks with forum id 0.
     */
    @Nullable
    ForumStatus forumStatus;
    boolean loading = false;
    /**
     * The ad last taken from the head of the queue. It keeps its value after the queue runs out,
     * so getViewType still sees a non-null ad with adReady false.
     */
    TkForumAd currentAd;
    private AdCallback listener;
    /**
     * Built once by getView and reused on every later call, so the slot keeps one view.
     */
    private AdViewHolder holder = null;
    /**
     * When present, the topic adds thread, page and title values to the targeting of AdMob and DFP
     * requests.
     */
    @Nullable
    private Topic topic;
    /**
     * Read from the function config at construction. Gates the automatic VIP prompt in onAdShown.
     */
    private boolean autoLaunchPurchase = false;

    /**
     * Only gathers configuration and does not load anything. The first request waits until getView
     * or setCallback.
     */
    public AdController(Context context,
                        @Nullable ForumStatus forumStatus,
                        Topic topic, String pageType, String position) {
        this.context = context;
        this.forumStatus = forumStatus;
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(context);
        autoLaunchPurchase = functionConfig != null && functionConfig.enableAutoLaunchPurchaseDialog();
        if (forumStatus != null) {
            this.forumIdInt = forumStatus.getId();
        }
        this.topic = topic;
        this.pageType = pageType;
        this.position = position;
        // For topic_detail pages, the ads of the other positions among inside, top and bottom are
        // added after the slot's own ads as fallbacks. For example, position "top" gives the top
        // ads, then the inside ads, then the bottom ads.
        ads = com.syledor.tapatalkpro.ads.AdManager.fetchAds(forumStatus, pageType, this.position);
        this.functionConfig = FunctionConfig.getFunctionConfig(context);
        if ("topic_detail".equals(pageType)) {
            if(!"inside".equals(position))
                ads.addAll(com.syledor.tapatalkpro.ads.AdManager.fetchAds(forumStatus, pageType, "inside"));

            if(!"top".equals(position))
                ads.addAll(com.syledor.tapatalkpro.ads.AdManager.fetchAds(forumStatus, pageType, "top"));

            if(!"bottom".equals(position))
                ads.addAll(com.syledor.tapatalkpro.ads.AdManager.fetchAds(forumStatus, pageType, "bottom"));
        }
    }

    /**
     * Logs a show and tracks an impression. This runs on the first call, and on every call while
     * the current ad is a Facebook ad. The condition reads the field currentAd, not the ad
     * parameter, which only goes to the tracker.
     */
    void onAdShown(TkForumAd ad) {

        if (!shownOnce || currentAd.getType().equals("facebook")) {

            Context context = this.context;
            ForumStatus forumStatus = this.forumStatus;
            TkForumAd currentAd = this.currentAd;
            String pageType = this.pageType;
            AdShowLogger logger = new AdShowLogger(pageType, currentAd, forumStatus, context);
            // The show logger runs on the io scheduler as fire-and-forget, and its result is
            // discarded.
            Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Subscribers.empty());
            // The tracker is built lazily. With no context the method returns before shownOnce is
            // set, so a later call tries again.
            if (adTracker == null) {
                if (context == null) return;
                adTracker = new AdTracker(context);
            }
            adTracker.trackImpression(forumStatus == null ? 0 : forumStatus.getId(), ad, null);

            // The preference "show_ad_times" counts first shows across controllers, but only when
            // the context is a BaseActivity.
            if (!shownOnce) {
                Context baseActivity = context;
                if (baseActivity instanceof BaseActivity) {
                    int showTime = PreferenceUtil.getPreferences(baseActivity).getInt("show_ad_times", 0);
                    new StringBuilder("Current ads show time is ").append(showTime);
                    // The VIP prompt opens only when auto-launch is enabled and the counter is
                    // exactly 120 or 360. The current time minus the session's VIP time,
                    // multiplied by 1000 into milliseconds, must also reach 5184000.
                    if (autoLaunchPurchase &&
                            (showTime == 120 || showTime == 360) &&
                            System.currentTimeMillis() - UserSession.getInstance().getVipTime() * 1000L >= 5184000L) {
                        VipBadgeHelper vipHelper = new VipBadgeHelper((BaseActivity) baseActivity);
                        vipHelper.show(false);
                    }
                    // The counter grows only when the same elapsed-time test passes. Otherwise it
                    // stays at its value, so the 120 and 360 checks cannot be reached.
                    if ((System.currentTimeMillis() - UserSession.getInstance().getVipTime() * 1000L) >= 5184000L) {
                        PreferenceUtil.getPreferences(baseActivity).edit().putInt("show_ad_times", showTime + 1).apply();
                    }
                }
            }
            shownOnce = true;
        }
    }

    /**
     * Takes the head of the queue as currentAd and starts the request for its network type. It
     * does nothing when the queue is empty, the head is null, a request is in flight, or an ad is
     * already ready. Each branch sets loading before the asynchronous call, and the listener
     * clears it.
     */
    private void loadNextAd() {
        if (StringUtils.isEmpty(ads)) return;
        currentAd = ads.get(0);

        if (currentAd == null) return;

        if (loading) return;
        if (adReady) return;
        adReady = false;
        loading = true;

        switch (currentAd.getType()) {
            case "mopub":
            {
                if (context == null) return;
                // The ad's body is the network's unit id. The four renderers are registered so
                // MoPub can render whichever mediated network fills the request, and all of them
                // bind through the same layout and view ids.
                MoPubNative moPubNative = new MoPubNative(context, currentAd.getBody(), new MopubNetworkListener(this));
                ViewBinder viewBinder = new ViewBinder.Builder(R.layout.ad_native_mopub_render)
                        .mainImageId(R.id.ad_main)
                        .titleId(R.id.ad_title)
                        .textId(R.id.ad_content)
                        .callToActionId(R.id.ad_install_btn)
                        .privacyInformationIconImageId(R.id.ad_primacy_icon)
                        .addExtra("socialContextForAd", R.id.ad_advertiser)
                        .addExtra("key_advertiser", R.id.ad_advertiser)
                        .addExtra("ad_choices_container", R.id.ad_choice_container)
                        .build();
                        moPubNative.registerAdRenderer(new FacebookAdRenderer(viewBinder));
                        moPubNative.registerAdRenderer(new GooglePlayServicesAdRenderer(viewBinder));
                        moPubNative.registerAdRenderer(new FlurryNativeAdRenderer(new FlurryViewBinder.Builder(viewBinder).build()));
                        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));

                logAdRequest();
                moPubNative.makeRequest(null);
                return;
            }
            case "dfp":
            {
                if (context == null) return;
                PublisherAdView publisherAdView = new PublisherAdView(context);
                // Size and unit id both come from the queued ad. The listener keeps this view so
                // it can be destroyed on failure or handed to the controller on success.
                publisherAdView.setAdSizes(currentAd.newAdSize());
                publisherAdView.setAdUnitId(currentAd.getBody());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                publisherAdView.setLayoutParams(layoutParams);
                publisherAdView.setFocusable(true);
                publisherAdView.setFocusableInTouchMode(true);

                publisherAdView.setAdListener(new DfpBannerListener(this, publisherAdView));

                PublisherAdRequest request = buildAdRequest();

                logAdRequest();
                publisherAdView.loadAd(request);
                return;
            }
            case "admob":
            {
                if (context == null) return;
                AdView adView = new AdView(context);
                adView.setAdSize(currentAd.newAdSize());
                adView.setAdUnitId(currentAd.getBody());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(layoutParams);
                adView.setFocusable(true);
                adView.setFocusableInTouchMode(true);

                adView.setAdListener(new AdmobBannerListener(this, adView));

                Bundle extraBundle = new Bundle();
                // Color follows the theme. A null context gets the same value as the dark theme.
                extraBundle.putString("Color", context == null ? "e8e8e8" : ThemeSettings.isDarkTheme(context) ? "e8e8e8" : "1c1d1e");
                if (forumStatus != null && forumStatus.tapatalkForum != null && !StringUtils.isEmpty(forumStatus.tapatalkForum.getShortUrl())) {
                    extraBundle.putString("sitename", forumStatus.tapatalkForum.getShortUrl());
                }
                if (!StringUtils.isEmpty(forumIdStr)) {
                    extraBundle.putString("forum_id", forumIdStr);
                    extraBundle.putString("NodeID", forumIdStr);
                }
                // Topic targeting. PageTitle is trimmed and each run of whitespace becomes one
                // comma, so " Oil change  tips " is sent as "Oil,change,tips".
                if (topic != null) {
                    extraBundle.putString("thread_id", topic.getId());
                    extraBundle.putString("ref", new LinkBuilder(context, forumStatus).buildLink(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));
                    extraBundle.putString("PageID", topic.getId());
                    extraBundle.putString("ThreadID", topic.getId());
                    extraBundle.putString("PageType", "thread");
                    if (!StringUtils.isEmpty(topic.getTitle())) {
                        extraBundle.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
                    }
                }
                if (!StringUtils.isEmpty(breadCrumb)) {
                    extraBundle.putString("BreadCrumb", breadCrumb);
                }
                if (!StringUtils.isEmpty(forumName))
                    extraBundle.putString("ForumName", forumName);

                if (forumStatus != null) {
                    String userGroupString = StringUtils.join(forumStatus.getUserGroupId());

                    if (!StringUtils.isEmpty(userGroupString)) {
                        extraBundle.putString("UsergrpID", userGroupString);
                    }
                }

                // npa=1 is sent only when the session does not allow personalized ads.
                if (!UserSession.getInstance().isPersonalizedAdsAllowed()) {
                    extraBundle.putString("npa", "1");
                }

                AdMobExtras adMobExtras = new AdMobExtras(extraBundle);

                AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(adMobExtras);


                // Gender matches "male" or "female" ignoring case, and any other value is sent as
                // unknown. Birthday and location are added only when the consent manager returns
                // them.
                if (context != null) {
                    UserInfo2 userInfo2 = UserInfo2.getInstance(context);
                    if ("male".equalsIgnoreCase(userInfo2.getGender())) {
                        builder.setGender(AdRequest.GENDER_MALE);
                    } else if ("female".equalsIgnoreCase(userInfo2.getGender())) {
                        builder.setGender(AdRequest.GENDER_FEMALE);
                    } else {
                        builder.setGender(AdRequest.GENDER_UNKNOWN);
                    }
                    if (AdConsentManager.getBirthday(context) != null) {
                        builder.setBirthday(AdConsentManager.getBirthday(context));
                    }

                    if (AdConsentManager.getLocation(context) != null) {
                        builder.setLocation(AdConsentManager.getLocation(context));
                    }
                }

                AdRequest adRequest = builder.build();

                logAdRequest();
                adView.loadAd(adRequest);
                return;
            }
            case "flurry":
            {
                // Flurry takes user data through global FlurryAgent setters rather than per
                // request, so these values apply to every later Flurry fetch.
                FlurryAgent.setLogEnabled(true);

                if (context != null) {
                    UserInfo2 userInfo2 = UserInfo2.getInstance(context);
                    byte gender;
                    if ("male".equalsIgnoreCase(userInfo2.getGender())) {
                        gender = (byte) FlurryGender.MALE.getCode();
                    } else if ("female".equalsIgnoreCase(userInfo2.getGender())) {
                        gender = (byte) FlurryGender.FEMALE.getCode();
                    } else {
                        gender = (byte) FlurryGender.UNKNOWN.getCode();
                    }
                    FlurryAgent.setGender(gender);
                    if (AdConsentManager.getBirthday(context) != null) {
                        // Age is the difference of the Date year fields only. A birthday later in
                        // the current year still counts as a full year.
                        FlurryAgent.setAge(new Date(System.currentTimeMillis()).getYear() - AdConsentManager.getBirthday(context).getYear());
                    }
                    if (AdConsentManager.getLocation(context) != null) {
                        // The consent manager's location only gates this call. The coordinates
                        // themselves come from the user info.
                        FlurryAgent.setLocation(userInfo2.getLatitude(), userInfo2.getLongitude());
                    }

                    FlurryAdNative fan = new FlurryAdNative(context, currentAd.getBody());
                    fan.setListener(new FlurryNativeListener(this));
                    logAdRequest();
                    fan.fetchAd();
                }
                return;
            }
            case "dfp_native":
            {
                if (context == null) return;
                // Asks for content ads only, with image assets returned as URLs. Success arrives
                // in DfpContentAdListener and failure in DfpNativeListener.
                AdLoader adLoader = new AdLoader.Builder(context, currentAd.getBody())
                        .forContentAd(new DfpContentAdListener(this))
                        .withAdListener(new DfpNativeListener(this))
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(true)
                                .build())
                        .build();

                PublisherAdRequest request = buildAdRequest();
                logAdRequest();
                adLoader.loadAd(request);
                return;

            }
            case "facebook": {

                if (context == null) return;

                // When personalized ads are not allowed and the config does not allow inserting
                // Facebook ads anyway, the entry is dropped and the next one is tried, the same
                // steps as skipCurrentAd.
                if (!AdConsentManager.personalizedAdsAllowed &&
                        !functionConfig.isInsertFbAdsIfNoFbApp()) {
                    loading = false;
                    if (!StringUtils.isEmpty(ads)) ads.remove(0);
                    loadNextAd();
                    return;
                }

                NativeAd nativeAd = new NativeAd(context, currentAd.getBody());
                nativeAd.setAdListener(new FacebookAdListener(this, nativeAd));
                logAdRequest();
                // MediaCacheFlag.ALL makes the SDK cache all of the ad's media before reporting it
                // loaded.
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                return;
            }
            // An unknown type is skipped. The recursion runs once for each unusable entry in a
            // row.
            default:
                skipCurrentAd();
                return;
        }
    }

    /**
     * Builds the request used by both DFP paths. Unlike the AdMob branch, forum and page values go
     * into custom targeting, and only color, sitename, npa, thread_id and ref go into the AdMob
     * extras bundle.
     */
    private PublisherAdRequest buildAdRequest() {
        Bundle extraBundle = new Bundle();
        extraBundle.putString("Color", context == null ? "e8e8e8" : ThemeSettings.isDarkTheme(context) ? "e8e8e8" : "1c1d1e");
        if (forumStatus != null && forumStatus.tapatalkForum != null && !StringUtils.isEmpty(forumStatus.tapatalkForum.getShortUrl())) {
            extraBundle.putString("sitename", forumStatus.tapatalkForum.getShortUrl());
        }
        if (!UserSession.getInstance().isPersonalizedAdsAllowed()) {
            extraBundle.putString("npa", "1");
        }
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extraBundle);
        if (!StringUtils.isEmpty(forumIdStr)) {
            requestBuilder.addCustomTargeting("forum_id", forumIdStr);
            requestBuilder.addCustomTargeting("NodeID", forumIdStr);
        }
        // thread_id and ref are only added when both topic and forumStatus are present, because
        // the link builder needs the forum status.
        if (topic != null && forumStatus != null) {
            extraBundle.putString("thread_id", topic.getId());
            extraBundle.putString("ref", new LinkBuilder(context, forumStatus).buildLink(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));
            requestBuilder.addCustomTargeting("PageType", "thread");
        }
        if (!StringUtils.isEmpty(breadCrumb)) {
            requestBuilder.addCustomTargeting("BreadCrumb", breadCrumb);
        }
        if (!StringUtils.isEmpty(forumName))
            requestBuilder.addCustomTargeting("ForumName", forumName);

        if (topic != null) {
            requestBuilder.addCustomTargeting("PageID", topic.getId());
            requestBuilder.addCustomTargeting("ThreadID", topic.getId());
            if (!StringUtils.isEmpty(topic.getTitle())) {
                requestBuilder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
            }
        }

        if (forumStatus != null) {
            String userGroupString = StringUtils.join(forumStatus.getUserGroupId());

            if (!StringUtils.isEmpty(userGroupString)) {
                // The joined group ids get a "u" prefix here but not in the AdMob branch.
                requestBuilder.addCustomTargeting("UsergrpID", "u" + userGroupString);
            }
        }

        if (context != null) {
            UserInfo2 userInfo2 = UserInfo2.getInstance(context);
            requestBuilder.setGender("male".equalsIgnoreCase(userInfo2.getGender()) ? AdRequest.GENDER_MALE :
                    "female".equalsIgnoreCase(userInfo2.getGender()) ? AdRequest.GENDER_FEMALE : AdRequest.GENDER_UNKNOWN);
            if (AdConsentManager.getBirthday(context) != null) {
                requestBuilder.setBirthday(AdConsentManager.getBirthday(context));
            }
            if (AdConsentManager.getLocation(context) != null) {
                requestBuilder.setLocation(AdConsentManager.getLocation(context));
            }
        }
        return requestBuilder.build();
    }

    /**
     * Both flags must be set, so this fires when the later of two events happens: the load
     * finishing or a callback being registered.
     */
    final void showIfReady() {
        if (!adReady) return;
        if (!pendingShow) return;
        pendingShow = false;
        // Facebook and MoPub impressions are logged from their SDKs' own impression callbacks, so
        // they are left out here to avoid counting twice.
        if (!currentAd.getType().equals("facebook") &&
                !currentAd.getType().equals("mopub")) {
            onAdShown(currentAd);
        }
        // onFinished tells the caller the ad is ready, so it can refresh and pick up the new view
        // type.
        if (listener != null) listener.onFinished();
    }

    private void logAdRequest() {
        Context context = this.context;
        ForumStatus forumStatus = this.forumStatus;
        TkForumAd currentAd = this.currentAd;
        String pageType = this.pageType;
        AdRequestLogger logger = new AdRequestLogger(pageType, currentAd, forumStatus, context);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }


    /**
     * Clears loading first, or the guard in loadNextAd would stop the retry. When the queue is
     * empty, loadNextAd returns with adReady false and the slot keeps the empty layout.
     */
    final void skipCurrentAd() {
        loading = false;
        if (!StringUtils.isEmpty(ads)) ads.remove(0);
        loadNextAd();
    }


    /**
     * With no ad, this is true. Otherwise it needs both setSmallLayout(true) and an ad whose size
     * is "small".
     */
    private boolean shouldUseSmallLayout() {
        if (currentAd == null) return true;
        boolean sizeIsSmall = currentAd != null && !StringUtils.isEmpty(currentAd.getSize())
                && currentAd.getSize().equals("small");

        return smallLayout && sizeIsSmall;
    }


    /**
     * Maps the current ad to a row code that createViewHolder understands. 2000 is returned
     * whenever the ad is not ready or the network's object is missing.
     */
    public final int getViewType() {
        if (currentAd != null) {
            if (!adReady) return 2000;
            if(currentAd.getType().equals("mopub")) return 2009;
            if (currentAd.getType().equals("dfp") ||
                    currentAd.getType().equals("admob")) {
                if (adView == null) return 2000;
                return 2001;
            }
            if (currentAd.getType().equals("flurry")) {
                if (flurryAd == null) return 2000;
                else {
                    // Flurry uses the small layout when it is requested or when the ad has no
                    // "secHqImage" asset.
                    if (shouldUseSmallLayout() || flurryAd.getAsset("secHqImage") == null) {
                        return 2003;
                    }
                    return 2002;
                }
            }
            if (currentAd.getType().equals("dfp_native")) {
                if (contentAd == null) return 2000;
                else {
                    // A DFP content ad gets the big-image layout only when it has images and the
                    // small layout was not requested.
                    if (!StringUtils.isEmpty(contentAd.getImages()) && !shouldUseSmallLayout()) {
                        return 2004;
                    }
                    return 2005;
                }
            }
            if (currentAd.getType().equals("facebook")) {
                if (facebookAd == null) return 2000;
                else {
                    if (shouldUseSmallLayout()) {
                        return 2007;
                    }
                    return 2006;
                }
            }
        }
        return 2000;
    }

    /**
     * The holder receives the view type code through setPosition. Any code not listed gets the
     * empty container layout.
     */
    public static AdViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        AdViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2006:
                view = inflater.inflate(R.layout.ad_facebook_native_layout_big_image, parent, false);
                holder = new FacebookAdViewHolder(view);
                break;
            case 2007:
                view = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
                holder = new FacebookAdHolder(view);
                break;
            case 2004:
                view = inflater.inflate(R.layout.ad_native_dfp_bigimage, parent, false);
                holder = new AdMobContentAdViewHolder(view);
                break;
            case 2005:
                view = inflater.inflate(R.layout.ad_native_dfp_small, parent, false);
                holder = new AdMobLogoAdViewHolder(view);
                break;
            case 2002:
                view = inflater.inflate(R.layout.ad_native_layout_big_image, parent, false);
                holder = new FlurryAdHolder(view);
                break;
            case 2003:
                view = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
                holder = new FlurryImageAdHolder(view);
                break;
            case 2001:
                view = inflater.inflate(R.layout.ad_banner, parent, false);
                holder = new AdContainerViewHolder(view);
                break;
            case 2009:
                view = inflater.inflate(R.layout.ad_native_mopub,parent, false);
                holder = new MopubAdHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.ad_container, parent, false);
                holder = new EmptyAdViewHolder(view);
                break;
        }
        holder.setPosition(viewType);
        return holder;
    }

    @Nullable
    public final View getView(View convertView, ViewGroup parent, AdCallback callback) {
        View view = convertView;
        if (view != null && view.getTag() instanceof AdViewHolder
                && view.getTag().equals(holder)) {
            ((AdViewHolder) view.getTag()).applyMargins();
        } else if(adReady) {
            if (holder == null) {
                // The view type is read only when the holder is first built. Later changes to the
                // ad's type or size do not swap the holder.
                holder = createViewHolder(parent, getViewType());
                holder.bindAd(AdController.this, null);
            } else {
                holder.applyMargins();
            }
            view = holder.itemView;
            view.setTag(holder);

        } else {
            setCallback(callback);
        }
        return view;
    }


    /**
     * Re-registering while ready goes straight to showIfReady, so the new callback gets onFinished
     * at once.
     */
    public final void setCallback(AdCallback callback) {
        this.listener = callback;
        this.pendingShow = true;
        if (!adReady) {
            loadNextAd();
        } else {
            showIfReady();
        }
    }

    /**
     * These values are read only when a request is built, so they must be set before loading
     * starts in order to affect targeting.
     */
    public final void setForumInfo(String idStr,
                                   String breadCrumb,
                                   String forumName) {
        this.forumIdStr = idStr;
        this.breadCrumb = breadCrumb;
        this.forumName = forumName;
    }

    public final void setSmallLayout(boolean smallLayout) {
        this.smallLayout = smallLayout;
    }

    public final String getPosition() {
        return position;
    }
}
