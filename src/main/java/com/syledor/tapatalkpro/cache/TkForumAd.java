/*
 * Holds one ad slot for a forum and builds lists of these slots from a JSON ad configuration.
 * parse reads the "campaigns" object into one template ad per campaign through parseCampaigns. It
 * then calls buildPlacements for each of four placements (topic list, topic detail, blog list,
 * blog detail). buildPlacements copies the matching templates and stamps each copy with the
 * placement name and the location key it was listed under. The same objects are stored and loaded
 * through TkForumAdDao, and newAdSize turns the size string into an AdMob AdSize.
 */
package com.syledor.tapatalkpro.cache;

import com.google.android.gms.ads.AdSize;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entity mapped to table TK_FORUM_AD.
 */
public class TkForumAd implements Serializable {

	private static final long serialVersionUID = 1737338985540650912L;

	/* type of ad */
	public static final String TYPE_ADMOB = "admob";
	public static final String TYPE_FACEBOOK_NATIVE = "facebook";
	public static final String TYPE_FLURRY = "flurry";
	public static final String TYPE_MOPUB = "mopub";
	public static final String TYPE_DFP = "dfp";
	public static final String TYPE_DFP_NATIVE = "dfp_native";

	/* size of ad */
	public static final String SIZE_320_50 = "320x50";
	public static final String SIZE_300_250 = "300x250";
	public static final String SIZE_320_100 = "320x100";
	public static final String SIZE_LARGE = "large";
	public static final String SIZE_SMALL = "small";

	/* placement of ad in the app */
	public static final String PLACE_BLOG_DETAIL = "blog_detail";
	public static final String PLACE_BLOG_LIST = "blog_list";
	public static final String PLACE_TOPIC_DETAIL = "topic_detail";
	public static final String PLACE_TOPIC_LIST = "topic_list";

	/* position of ad in the page or list */
	public static final String LOCATION_BOTTOM = "bottom";
	public static final String LOCATION_INSIDE = "inside";
	public static final String LOCATION_TOP = "top";

	/**
	 * Row key; it stays null until the DAO inserts the row and writes back the rowid that SQLite
	 * assigned.
	 */
	private Long id;
	private Long forumId;
	private Integer campaignId;
	private String place; // where, like placement
	private String location; // where, like where in the placement
	private String body;
	private String type;
	private String size;
	private Integer startPos;
	private Integer frequency;

	public TkForumAd() {

	}

	/**
	 * Copies every field except id, so the copy has a null key and is stored as a new row rather
	 * than taking over the source's row.
	 */
	public TkForumAd(TkForumAd ad) {

		this.forumId = ad.getForumId();
		this.campaignId = ad.getCampaignId();
		this.place = ad.getPlace();
		this.location = ad.getLocation();
		this.body = ad.getBody();
		this.type = ad.getType();
		this.size = ad.getSize();
		this.startPos = ad.getStartPos();
		this.frequency = ad.getFrequency();
	}

	public TkForumAd(Long id) {
		this.id = id;
	}

	public TkForumAd(Long id, Long forumId, Integer campaignId, String place,
			String location, String body, String type, String size,
			Integer startPos, Integer frequency) {
		this.id = id;
		this.forumId = forumId;
		this.campaignId = campaignId;
		this.place = place;
		this.location = location;
		this.body = body;
		this.type = type;
		this.size = size;
		this.startPos = startPos;
		this.frequency = frequency;
	}

	/**
	 * Builds one template ad per value in campaigns and skips keys whose value is not a JSON
	 * object. The key itself is not used; the campaign id comes from the "cid" field inside each
	 * object.
	 */
	private static List<TkForumAd> parseCampaigns(long forumId,
			JSONObject campaigns) {

		List<TkForumAd> ret = new ArrayList<TkForumAd>();
		Iterator<String> i = campaigns.keys();

		while (i.hasNext()) {
			String key = i.next();
			JSONObject campaignDetail = campaigns.optJSONObject(key);

			if (campaignDetail != null) {
				JsonReader jr = new JsonReader(campaignDetail);

				TkForumAd ad = new TkForumAd();

				ad.setForumId(forumId);
				ad.setCampaignId(jr.getInteger("cid"));
				ad.setBody(jr.optString("body", ""));
				ad.setType(jr.optString("type", ""));
				// Every copy that parse returns gets this location overwritten by buildPlacements
				// with the location key it appears under.
				ad.setLocation(jr.optString("location", ""));
				ad.setSize(jr.optString("size", ""));
				// When "start" is missing the ad begins at position 2, and when "frequency" is
				// missing it defaults to 10.
				ad.setStartPos(jr.optInteger("start", 2));
				ad.setFrequency(jr.optInteger("frequency", 10));

				ret.add(ad);
			}
		}

		return ret;
	}

	/**
	 * For each location key in placements, maps every campaign id in its array to a copy of the
	 * first template with that id. Example: {"inside":[5,7]} with templates for cids 5 and 7
	 * yields two copies with place set to key and location "inside". An id with no template adds
	 * nothing, and an id listed twice adds two copies.
	 */
	private static List<TkForumAd> buildPlacements(String key,
			JSONObject placements, List<TkForumAd> campaignAds) {

		List<TkForumAd> result = new ArrayList<TkForumAd>();

		if (placements == null)
			return result;

		Iterator<String> i = placements.keys();

		while (i.hasNext()) {
			String locationkey = i.next();
			JSONArray cids = placements.optJSONArray(locationkey);

			if (cids != null && cids.length() > 0) {
				for (int k = 0; k < cids.length(); k++) {
					// optInt gives 0 for an entry that is not a number, and getCampaignId reports
					// a missing id as 0, so such an entry matches a template whose campaign id is
					// 0 or unset.
					int cid = cids.optInt(k);

					// fill all campaignid into the location
					for (TkForumAd ad : campaignAds) {
						// The Integer from getCampaignId is unboxed for the comparison with the
						// int cid, so values are compared, not references.
						if (ad.getCampaignId() != cid)
							continue;

						TkForumAd cloneAd = new TkForumAd(ad);
						cloneAd.setPlace(key);
						cloneAd.setLocation(locationkey);

						result.add(cloneAd);
						// Stopping at the first template with this id means duplicate cids in
						// campaigns still produce only one copy per listed id.
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns an empty list when params has no "campaigns" key or when StringUtils reports the
	 * parsed campaign list empty. Otherwise the four placement results are appended in topic list,
	 * topic detail, blog list, blog detail order. A placement missing from params contributes
	 * nothing, because buildPlacements returns an empty list for a null object.
	 */
	public static List<TkForumAd> parse(final JSONObject params, int forumId) {

		List<TkForumAd> emptyAdAry = new ArrayList<TkForumAd>();

		JsonReader jr = new JsonReader(params);
		if (params != null) {
			if (!jr.has("campaigns")) {
				return emptyAdAry;
			}

			// parse all possible campaigns
			JSONObject campaignsObj = jr.optJSONObject("campaigns");
			List<TkForumAd> campaignAds = parseCampaigns(forumId, campaignsObj);

			if (StringUtils.isEmpty(campaignAds)) {
				return emptyAdAry;
			}

			// try to handle the topic_list position and fill the tkforumad
			List<TkForumAd> topicpList = buildPlacements(PLACE_TOPIC_LIST,
					jr.optJSONObject(PLACE_TOPIC_LIST), campaignAds);
			emptyAdAry.addAll(topicpList);

			List<TkForumAd> topiccList = buildPlacements(PLACE_TOPIC_DETAIL,
					jr.optJSONObject(PLACE_TOPIC_DETAIL), campaignAds);
			emptyAdAry.addAll(topiccList);

			List<TkForumAd> blogpList = buildPlacements(PLACE_BLOG_LIST,
					jr.optJSONObject(PLACE_BLOG_LIST), campaignAds);
			emptyAdAry.addAll(blogpList);

			List<TkForumAd> blogcList = buildPlacements(PLACE_BLOG_DETAIL,
					jr.optJSONObject(PLACE_BLOG_DETAIL), campaignAds);
			emptyAdAry.addAll(blogcList);
		}

		return emptyAdAry;
	}

	/**
	 * Every getter except getId replaces a null field with "" or 0, so callers and the DAO get a
	 * value even for unset fields.
	 */
	public String getBody() {
		return body == null ? "" : body;
	}

	public Integer getCampaignId() {
		return campaignId == null ? 0 : campaignId;
	}

	public Long getForumId() {
		return forumId == null ? 0 : forumId;
	}

	public Integer getFrequency() {
		return frequency == null ? 0 : frequency;
	}

	public Long getId() {
		return id;
	}

	public String getLocation() {
		return location == null ? "" : location;
	}

	public String getPlace() {
		return place == null ? "" : place;
	}

	public String getSize() {
		return size == null ? "" : size;
	}

	public Integer getStartPos() {
		return startPos == null ? 0 : startPos;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	/**
	 * Maps the three numeric size strings to AdSize objects with the same dimensions. Any other
	 * value, including null, "large" and "small", falls back to 320x50.
	 */
	public AdSize newAdSize() {

		if (SIZE_320_50.equals(size)) {
			return new AdSize(320, 50);
		}

		if (SIZE_300_250.equals(size)) {
			return new AdSize(300, 250);
		}

		if (SIZE_320_100.equals(size)) {
			return new AdSize(320, 100);
		}

		return new AdSize(320, 50);
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	/**
	 * Kept protected so TkForumAdDao, in the same package, can set the key after an insert and
	 * when loading a row.
	 */
	protected void setId(Long id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setStartPos(Integer startPos) {
		this.startPos = startPos;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so unset values print as "null" instead of the getters' "" or
		// 0.
		return this.type + " - " + campaignId + " - " + body + " - " + place
				+ " - " + location;
	}
}
