/*
 * Decides whether and how often ads appear for one placement, and builds and hosts the controllers
 * that render them in lists. The static canShowAds gates ads on VIP status, account age, the
 * feed-ad config and the forum's ad flag. The static fetchAds uses that gate and loads ad rows
 * from the forum object, the repository or the local DAO. Each instance keeps its subforums as
 * comma-joined strings and pushes them to every controller made by createPlacement. getAdView
 * places a controller's view into a recycled or inflated FrameLayout, and getFrequency caches the
 * insertion interval after its first lookup.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager handles the ad placements, records the ads count and the frequency to insert ads,
 * and shares the subforum info with the AdControllers it creates.
 */
public final class AdManager {
    private Context context;
    private ForumStatus forumStatus;
    private Topic topic;
    private ArrayList<Subforum> subforums;
    private String placement;

    /**
     * Ids, "n"-prefixed ids and names of the subforums joined by commas; built by updateSubforums
     * and null until a non-empty list is given.
     */
    private String subforumIds, subforumKeys, subforumTitles;
    private boolean adsDisabled = false;
    /**
     * Insertion interval cached by getFrequency; zero means not yet computed.
     */
    private int frequency = 0;

    /**
     * Every controller returned by createPlacement, kept so later subforum changes reach them;
     * emptied by clearAds.
     */
    ArrayList<AdController> adViews = new ArrayList<>();

    /**
     * Manager with no subforums and no topic; the subforum strings stay null.
     */
    public AdManager(Context context, ForumStatus forumStatus, String placement) { 
        this(context, forumStatus, null, null, placement); 
    }

    public AdManager(Context context, ForumStatus forumStatus, ArrayList<Subforum> subforums, @Nullable Topic topic, String placement) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.subforums = subforums;
        this.topic = topic;
        this.placement = placement;

        // A null list is replaced by an empty one; a non-empty list sets the subforum info.
        if (this.subforums == null)
            this.subforums = new ArrayList<>();
        updateSubforums(this.subforums);
    }

    /**
     * Returns the ads whose place and location both match, ignoring case, or an empty list when
     * ads cannot show. Without a forum, every stored row with forum id 0 is returned unfiltered.
     * Otherwise the forum's cached ad list is used, falling back to the repository and caching a
     * non-empty result on the forum.
     */
    public static List<TkForumAd> fetchAds(ForumStatus forumStatus, String placement, String location) {
        List<TkForumAd> ads = new ArrayList<>();
        if (!canShowAds(forumStatus)) {
            return ads;
        }
        // Reached with a null forum only when canShowAds allowed feed ads; placement and location
        // are not applied to this query.
        if (forumStatus == null) {
            return DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(0L)).list();
        }

        List<TkForumAd> forumAds = forumStatus.tapatalkForum.getForumAdList();
        if (StringUtils.isEmpty(forumAds)) {
            forumAds = ForumRepository.getForumAds(forumStatus.getId().intValue());
            if (StringUtils.isEmpty(forumAds))
                return ads;

            // Caching on the forum spares later calls, including getFrequency, the repository
            // lookup.
            forumStatus.tapatalkForum.setForumAdList(forumAds);
        }

        for (TkForumAd ad : forumAds) {
            // Example: an ad with place "Topic" and location "top" matches placement "topic" and
            // location "TOP".
            if (ad.getPlace().equalsIgnoreCase(placement) && ad.getLocation().equalsIgnoreCase(location)) {
                ads.add(ad);
            }
        }
        Logger.e("vip", "ads size is " + ads.size());
        return ads;
    }

    /**
     * Rules in order: a VIP never sees ads, and a logged-out user whose join time lies within 30
     * days sees none. Otherwise, with no forum, the config's feed-ad flag decides, defaulting to
     * true without a config; with a forum, its ad flag decides.
     */
    public static boolean canShowAds (ForumStatus forumStatus) {
        StringUtils.ensureInitialized();
        UserSession userSession = UserSession.getInstance();
        Logger.e("vip", "vip status is " + userSession.isVip());
        Logger.e("vip", "vip status2 remove status is " + ThemeSettings.getRemoveAdsStatus(TapatalkApp.getInstance()));
        if (userSession.isVip())
            return false;
        // the timestamp is in seconds, the window of 30 days is compared in milliseconds
        if (!userSession.isLoggedIn() && System.currentTimeMillis() - UserSession.getInstance().getJoinTime() * 1000L <= 30L * 24 * 60 * 60 * 1000) {
            return false;
        }
        if (forumStatus == null) { // without a forum, feed ads follow the function config
            FunctionConfig config = FunctionConfig.getFunctionConfig(TapatalkApp.getInstance());
            if (config != null) {
                return config.isEnableFeedAd();
            }
            return true;
        }
        return forumStatus.isAdShow();
    }

    /**
     * Joins the list into three parallel comma-separated strings and pushes them to every existing
     * controller. A null or empty list returns early and keeps the earlier strings. Example:
     * subforums 3 "News" and 7 "Help" give "3,7", "n3,n7" and "News,Help".
     */
    private void updateSubforums(ArrayList<Subforum> list) {
        if (StringUtils.isEmpty(list))
            return;

        // The loop runs over a snapshot of the list taken here.
        list = new ArrayList<>(list);
        StringBuilder fids = new StringBuilder();
        StringBuilder fkeys = new StringBuilder();
        StringBuilder ftitles = new StringBuilder();
        // No comma is written before the first entry.
        boolean first = true;
        for (Subforum s : list) {
            if (first) {
                first = false;
            } else {
                fids.append(",");
                fkeys.append(",");
                ftitles.append(",");
            }
            fids.append(s.getSubforumId());
            fkeys.append("n").append(s.getSubforumId());
            ftitles.append(s.getName());
        }
        subforumIds = fids.toString();
        subforumKeys = fkeys.toString();
        subforumTitles = ftitles.toString();

        if (!StringUtils.isEmpty(adViews)) {
            for (AdController adController : adViews) {
                adController.setForumInfo(subforumIds, subforumKeys, subforumTitles);
            }
        }
    }

    /**
     * Maps a page type to the prefix shared by all ad tracking labels; any type not listed gives
     * an empty string, and a null type throws NullPointerException in the string switch.
     */
    static String getAdTrackingName(String type) {
        switch (type) {
            case "topic_detail":
                return "Ads Thread";
            case "blog_detail":
                return "Ads Blog Detail";
            case "blog_list":
                return "Ads Blog List";
            case "topic_list":
                return "Ads Topic List";
            default:
                return "";
        }
    }

    /**
     * Hosts the controller's view in an ad_container FrameLayout, reusing convertView when it is a
     * FrameLayout and handing its first child to the controller as the view to recycle. Returns
     * null only for a null controller; otherwise it returns convertView, inflated when it was not
     * a FrameLayout.
     */
    public final View getAdView(AdController adController, View convertView, ViewGroup parent, boolean visible, boolean destroyed, final AdCallback callback) {
        if (adController == null) return null;
        // The flags are set before getView so the controller renders with the current state.
        adController.destroyed = destroyed;
        adController.visible = visible;
        View adHolderView = null;
        try {
            if (convertView != null && convertView instanceof FrameLayout) {
                adHolderView = ((FrameLayout) convertView).getChildAt(0);
            } else {
                // attachToRoot is false, so the inflated container is not added to parent here.
                convertView = LayoutInflater.from(context).inflate(R.layout.ad_container, parent, false);
            }
        } catch (Exception ignored) {

        }

        View itemView = adController.getView(adHolderView, (ViewGroup) convertView, callback);
        if (itemView != null) {
            FrameLayout adContainer = (FrameLayout) convertView;
            // The item view is moved only when it is not already in this container. The container
            // is emptied first, and the view is detached from its old parent, since Android lets a
            // view have only one parent.
            if (!adContainer.equals(itemView.getParent())) {
                try {
                    adContainer.removeAllViews();
                    if (itemView.getParent() != null)
                        ((ViewGroup)itemView.getParent()).removeAllViews();
                    adContainer.addView(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    /**
     * Creates a controller for this manager's placement and the given ad type and registers it in
     * adViews. It also hands over the current subforum strings, which may still be null. A
     * placement event is tracked on every call. Controllers use the small layout until disableAds
     * has been called.
     */
    public final AdController createPlacement(String type) {
        TapatalkTracker.getInstance().trackSimpleEvent(getAdTrackingName(placement) + " Placement");
        if (adViews == null)
            adViews = new ArrayList<>();

        AdController controller = new AdController(context, forumStatus, topic, placement, type);
        controller.setSmallLayout(!adsDisabled);
        adViews.add(controller);
        // Controllers created before any subforums were set get null strings now and the real ones
        // later through updateSubforums.
        controller.setForumInfo(subforumIds, subforumKeys, subforumTitles);
        return controller;
    }

    /**
     * Only drops the references; the controllers themselves are not told anything.
     */
    public final void clearAds() {
        if (adViews != null) {
            adViews.clear();
        }
    }

    /**
     * A null or empty list keeps the earlier subforum strings; otherwise they are rebuilt and sent
     * to every controller.
     */
    public final void setSubforums(ArrayList<Subforum> subforums) {
        this.subforums = subforums;
        updateSubforums(this.subforums);
    }

    /**
     * After any call, controllers created later get setSmallLayout(false).
     */
    public final void disableAds(boolean disable) {
        adsDisabled = true;
    }

    public final int getAdCount() {
        return adViews.size();
    }

    /**
     * Returns the insertion interval for this placement: the frequency of the first ad whose place
     * matches, ignoring case. It is 5 when ads cannot show, no ad matches or the match gives 0.
     * The ad lookup mirrors fetchAds. The result is cached in the field, so later calls skip all
     * lookups.
     */
    public final int getFrequency() {
        if (frequency == 0) {
            // This local shadows the field; the field is written only once the lookup ends.
            int frequency = 0;
            if (canShowAds(forumStatus)) {
                List<TkForumAd> forumAds;
                if (forumStatus == null) {
                    forumAds = DaoManager.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(0L)).list();
                } else {
                    forumAds = forumStatus.tapatalkForum.getForumAdList();
                    if (StringUtils.isEmpty(forumAds)) {
                        forumAds = ForumRepository.getForumAds(forumStatus.getId().intValue());
                        if (!StringUtils.isEmpty(forumAds)) {
                            forumStatus.tapatalkForum.setForumAdList(forumAds);
                        }
                    }
                }
                if (!StringUtils.isEmpty(forumAds)) {
                    for (TkForumAd ad : forumAds) {
                        if (ad.getPlace().equalsIgnoreCase(placement)) {
                            frequency = ad.getFrequency();
                            break;
                        }
                    }
                }
            }
            // Example: a matching ad with frequency 8 caches 8; no match caches 5, so the field
            // never stays 0.
            this.frequency = frequency == 0? 5: frequency;
        }
        return frequency;
    }

}
