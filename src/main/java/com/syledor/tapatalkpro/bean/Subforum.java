/*
 * Models one subforum of a forum, built either from a raw hash map (createSubscribeSubForum) or
 * from a JSON object (getSubForum), and stored through DaoManager. Identity is the pair of
 * subforum id and forum id, which equals and hashCode both use. createSubscribeSubForum reuses a
 * stored record when one exists and fills a new one only otherwise; it then makes sure the result
 * is marked subscribed and registered with SubforumSubscriptionManager. getSubForum always builds
 * a fresh object, but also writes a non-empty images array into the matching stored record. The
 * image list and the link flag are derived lazily and cached in fields, and the parent and child
 * links are transient, so they are not serialized.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subforum implements Serializable {

	public static final int TOP_FORUM_ITEM = 0;
	public static final int MID_FORUM_ITEM = 1;
	public static final int BOTTOM_FORUM_ITEM = 2;
	private static final long serialVersionUID = 349992264881044238L;

	/**
	 * Null on a freshly built instance; only setId or the full constructor assign it, so objects
	 * from getSubForum carry no id.
	 */
	private Long id;
	
	/**
	 * String fields start as "" so that equals, hashCode and toString work on a new instance,
	 * though setters and the full constructor can still store null.
	 */
	private String subforumId = "";
	private String tapatalkForumId = "";
	private String tapatalkForumLogo ="";
	private String tapatalkForumName = "";
	private String categoryForumId = "";
	private String name = "";
	private String description = "";
	private String logoUrl = "";
	private String url = "";
	private String parentForumId = "";
	private String parentForumName = "";
	private String imageUrl = "";
	private Boolean isSubscribe = false;
	private Boolean canSubscribe = true;
	private Boolean isSubOnly = false;
	private Boolean isLink = false;
	private Boolean isProtected = false;
	private Boolean hasNotificationMode = false;
	private Boolean isCategory = false;
	private Boolean hasChild = false;
	/**
	 * Has no default; getForumData maps null to false.
	 */
	private Boolean isForumData;
	private Integer level = 0;
	private Integer notificationMode = 0;
	/**
	 * isMuteStatus unboxes this into a primitive, so it needs a non-null value.
	 */
	private Boolean muteStatus = false;
	private Boolean canCreatePoll = false;
	/**
	 * JSON array text taken from the "images" key; getImageList parses it and caches the result in
	 * imageList.
	 */
	private String imagesJSONArrayString;
	private ArrayList<String> imageList ;
	/**
	 * Cache for isLinkSubforum(); null means it has not been computed yet.
	 */
	private Boolean isLinkSubforum;
	/**
	 * Transient, so after deserialization both links come back null rather than running the
	 * initializer; getChildForumList rebuilds the list for that reason.
	 */
	public transient Subforum parentForum;
	public transient ArrayList<Subforum> childForumList = new ArrayList<Subforum>();

	public Subforum() {
	}
	

	/**
	 * Returns null when the map is null or has no "forum_name". The stored record for the forum id
	 * of forumStatus and "forum_id" is reused as is; only a missing record is filled from the map.
	 * Either way an unsubscribed result is flagged and registered as subscribed, and canCreatePoll
	 * is refreshed from the map.
	 */
	public static Subforum createSubscribeSubForum(HashMap forum, ForumStatus forumStatus, Context context) {
		if (null != forum && forum.get("forum_name") != null) {
			ResponseMap forumMap = new ResponseMap(forum);
			Subforum subForum = DaoManager.getInstance().getSubforum(forumStatus.getForumId(), forumMap.getString("forum_id", ""));
			if (null == subForum) {
				subForum = new Subforum();
				subForum.setTapatalkForumId(forumStatus.getForumId());
				// Unlike the lookup above, which defaults to "", this casts the raw "forum_id"
				// value directly.
				subForum.setSubforumId((String) forum.get("forum_id"));
				// The subforum id is added to forumStatus only when "new_post" is true and
				// checkNewPost reports false for that id.
				if (forum.containsKey("new_post")) {
					if ((Boolean) forum.get("new_post")) {
						if (!forumStatus.checkNewPost(subForum.getSubforumId())) {
							forumStatus.addNewPostForForum(subForum.getSubforumId());
						}
					}
				}
				// "forum_name" arrives as bytes decoded as UTF-8; if the cast or decoding fails,
				// the stack trace is printed and the name stays "".
				try {
					subForum.setName(new String(
							(byte[]) forum.get("forum_name"), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An absent "can_subscribe" means false at API level 4 or higher; below that the
				// default true is kept.
				if(forum.containsKey("can_subscribe")){
					subForum.setCanSubscribe((Boolean) forum.get("can_subscribe"));
				} else if(forumStatus.getApiLevel() >= 4){
					subForum.setCanSubscribe(false);
				}
				subForum.setUrl((String) forum.get("url"));
				if (forum.containsKey("sub_only")) {
					subForum.setIsSubOnly((Boolean) forum.get("sub_only"));
				}
				// An absent "is_protected" gives false.
				subForum.setIsProtected(forum.containsKey("is_protected") ? (Boolean) forum.get("is_protected") : Boolean.FALSE);
				// The mere presence of "subscribe_mode" turns on hasNotificationMode; the cast
				// expects an Integer value.
				if (forum.containsKey("subscribe_mode")) {
					subForum.setHasNotificationMode(true);
					subForum.setNotificationMode((Integer) forum.get("subscribe_mode"));
				}
			}
			// Runs for stored and new records alike. A stored record already flagged subscribed
			// skips the manager call, so it is not registered again.
			if(!subForum.isSubscribe()){
				subForum.setSubscribe(true);
				new SubforumSubscriptionManager(context).subscribeSubforum(forumStatus.tapatalkForum, subForum);
			}
			// Set on every call, so a reused stored record also takes the current map's value; an
			// absent key gives false.
			subForum.setCanCreatePoll(forum.containsKey("can_create_poll") ? (Boolean) forum.get("can_create_poll"):Boolean.FALSE);
			return subForum;
		}
		return null;
	}

	/**
	 * Returns null for null input. Each key pair is read by preferring the first form when
	 * present: "sfid" over "forum_id", "name" over "forum_name". Strings default to "" when
	 * absent.
	 */
	public static Subforum getSubForum(JSONObject jobject) {
		if (null != jobject) {
			Subforum subForum = new Subforum();
			JsonReader reader = new JsonReader(jobject);
			String subforumId = reader.hasKey("sfid")?"sfid":"forum_id";
			String subforumName = reader.hasKey("name")?"name":"forum_name";
			subForum.setSubforumId(reader.getString(subforumId, ""));
			subForum.setName(reader.getString(subforumName, ""));
			subForum.setIsSubOnly(reader.getBoolean("sub_only"));
			subForum.setSubscribe(reader.getBoolean("is_subscribed"));
			subForum.setDescription(reader.getString("description", ""));
			subForum.setParentForumName(reader.getString("parent_name", ""));
			subForum.setParentForumId(reader.getString("parent_id", ""));
			subForum.setCanSubscribe(reader.getBoolean("can_subscribe"));
			subForum.setUrl(reader.getString("url", ""));
			subForum.setIsProtected(reader.getBoolean("is_protected"));
			subForum.setTapatalkForumId(reader.getString("fid", ""));
			subForum.setTapatalkForumLogo(reader.getString("flogo_url",""));
			subForum.setTapatalkForumName(reader.getString("fname",""));
			// A non-empty array is kept as text and also copied into the stored record for the
			// same forum and subforum, if one exists; an empty or absent array changes nothing.
			JSONArray imagesArray = reader.getJSONArray("images",(JSONArray)null);
			if (imagesArray != null && imagesArray.length()>0){
				subForum.setImagesJSONArrayString(imagesArray.toString());
				//Update db
				int forumId = 0;
				try {
					forumId = Integer.parseInt(subForum.getTapatalkForumId());
				}catch (NumberFormatException e){}
				Subforum storedSubforum = DaoManager.getInstance().findSubforum(forumId,subForum.getSubforumId());
				if(storedSubforum != null){
					storedSubforum.setImagesJSONArrayString(subForum.getImagesJSONArrayString());
					DaoManager.getInstance().insertOrReplaceInTx(storedSubforum);
				}
			}
			subForum.setCanCreatePoll(reader.getBoolean("can_create_poll"));
			return subForum;
		}
		return null;
	}

	public Subforum(Long id) {
		this.id = id;
	}

	/**
	 * Assigns every persisted field; tapatalkForumName, imageList, isLinkSubforum and the tree
	 * links are not parameters and keep their defaults.
	 */
	public Subforum(Long id, String subforumId, String tapatalkForumId,
			String name, String description, String logoUrl, String url,
			String parentForumId, String parentForumName, String imageUrl,
			Boolean isSubscribe, Boolean canSubscribe, Boolean isSubOnly,
			Boolean isLink, Boolean isProtected, Boolean hasNotificationMode,
			Boolean isCategory, Boolean hasChild, Integer level,
			Integer notificationMode, String categoryForumId,
			String tapatalkForumLogo,
			Boolean muteStatus,String imagesJSONArrayString,
			Boolean isForumData,Boolean canCreatePoll) {
		this.id = id;
		this.subforumId = subforumId;
		this.tapatalkForumId = tapatalkForumId;
		this.name = name;
		this.description = description;
		this.logoUrl = logoUrl;
		this.url = url;
		this.parentForumId = parentForumId;
		this.parentForumName = parentForumName;
		this.imageUrl = imageUrl;
		this.isSubscribe = isSubscribe;
		this.canSubscribe = canSubscribe;
		this.isSubOnly = isSubOnly;
		this.isLink = isLink;
		this.isProtected = isProtected;
		this.hasNotificationMode = hasNotificationMode;
		this.isCategory = isCategory;
		this.hasChild = hasChild;
		this.level = level;
		this.notificationMode = notificationMode;
		this.categoryForumId = categoryForumId;
		this.tapatalkForumLogo = tapatalkForumLogo;
		this.muteStatus = muteStatus;
		this.imagesJSONArrayString = imagesJSONArrayString;
		this.isForumData = isForumData;
		this.canCreatePoll = canCreatePoll;
	}


	/**
	 * Equal only when both subforum id and forum id match; all other fields are ignored. The other
	 * object's ids are the receivers of equals, so they must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Subforum) {
			Subforum subforum = (Subforum) o;
			if (subforum.subforumId.equals(this.subforumId) && subforum.tapatalkForumId.equals(tapatalkForumId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sums the hashes of the same two ids that equals compares, so equal objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		return tapatalkForumId.hashCode() + subforumId.hashCode();
	}

	@Override
	public String toString() {
		return "Subforum{" +
				"subforumId='" + subforumId + '\'' +
				", tapatalkForumId='" + tapatalkForumId + '\'' +
				", name='" + name + '\'' +
				'}';
	}

	public Boolean canSubscribe() {
		return canSubscribe;
	}

	public Boolean getCanCreatePoll(){
		return canCreatePoll;
	}

	public String getCategoryForumId() {
		return categoryForumId;
	}

	/**
	 * Rebuilds the list when it is null, as after deserialization of the transient field.
	 */
	public ArrayList<Subforum> getChildForumList() {
		if (null == childForumList) {
			childForumList = new ArrayList<Subforum>();
		}
		return childForumList;
	}

	public String getDescription() {
		return description;
	}


	public Boolean getForumData() {
		return null == isForumData? false :isForumData;
	}

	public Boolean getHasNotificationMode() {
		return hasNotificationMode;
	}

	public Long getId() {
		return id;
	}

	/**
	 * On an empty cache with stored JSON text, Gson parses the text into strings and keeps only
	 * those that StringUtils.isHttpUrl accepts; parse errors are swallowed. For example, an array
	 * holding a web URL and the text "foo" gives a one-entry list. Because an empty cache is
	 * parsed again, text with no accepted URLs is reparsed on every call.
	 */
	public ArrayList<String> getImageList() {
		if(StringUtils.isEmpty(imageList) && getImagesJSONArrayString() != null){
			try {
				Gson gson = new Gson();
				ArrayList<String> tempImageList = gson.fromJson(getImagesJSONArrayString(), new TypeToken<ArrayList<String>>() {}.getType());
				imageList = new ArrayList<String>();
				for(String url : tempImageList) {
					if (StringUtils.isHttpUrl(url)) imageList.add(url);
				}
			} catch (Exception e) {
			}
		}
		// Guarantees a non-null list when parsing failed or no JSON text is stored.
		if(imageList == null) imageList = new ArrayList<String>();
		return imageList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagesJSONArrayString() {
		return imagesJSONArrayString;
	}

	public Integer getLevel() {
		return level;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public Integer getNotificationMode() {
		return notificationMode;
	}

	public String getParentForumId() {
		return parentForumId;
	}

	public String getParentForumName() {
		return parentForumName;
	}

	public String getSubforumId() {
		return subforumId;
	}

	public String getTapatalkForumId() {
		return tapatalkForumId;
	}

	public String getTapatalkForumLogo() {
		return tapatalkForumLogo;
	}

	public String getTapatalkForumName() {
		return tapatalkForumName;
	}

	public String getUrl() {
		return url;
	}

	public Boolean hasChild() {
		return hasChild;
	}

	public Boolean isCategory() {
		return isCategory;
	}

	@Deprecated
	public Boolean isLink() {
		return isLink;
	}

	/**
	 * Computed once and cached. The result is true only when url is non-empty and DaoManager
	 * returns an empty list for this forum and subforum id; setUrl does not clear the cache.
	 */
	public Boolean isLinkSubforum(){
	    if(isLinkSubforum == null){
	        isLinkSubforum = StringUtils.isEmpty(getUrl()) || !StringUtils.isEmpty(DaoManager.getInstance().getSubforumList(getTapatalkForumId(),getSubforumId()))? false:true;
        }
        return isLinkSubforum;
    }

	public boolean isMuteStatus() {
		return muteStatus;
	}

	public Boolean isProtected() {
		return isProtected;
	}

	public Boolean isSubOnly() {
		return isSubOnly;
	}

	public Boolean isSubscribe() {
		return isSubscribe;
	}

	public void setCanCreatePoll(Boolean canCreatePoll){
		this.canCreatePoll = canCreatePoll;
	}
	public void setCanSubscribe(Boolean canSubscribe) {
		this.canSubscribe = canSubscribe;
	}


	public void setCategoryForumId(String categoryForumId) {
		this.categoryForumId = categoryForumId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForumData(Boolean isForumData) {
		this.isForumData = isForumData;
	}

	public void setHasChild(Boolean hasChild) {
		this.hasChild = hasChild;
	}

	public void setHasNotificationMode(Boolean hasNotificationMode) {
		this.hasNotificationMode = hasNotificationMode;
	}

	public void setId(Long id) {
		this.id = id;
	}


	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagesJSONArrayString(String imagesJSONArrayString) {
		this.imagesJSONArrayString = imagesJSONArrayString;
	}

	public void setIsCategory(Boolean isCategory) {
		this.isCategory = isCategory;
	}

	@Deprecated
	public void setIsLink(Boolean isLink) {
		this.isLink = isLink;
	}

	public void setIsProtected(Boolean isProtected) {
		this.isProtected = isProtected;
	}

	public void setIsSubOnly(Boolean isSubOnly) {
		this.isSubOnly = isSubOnly;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setMuteStatus(Boolean muteStatus) {
		this.muteStatus = muteStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotificationMode(Integer notificationMode) {
		this.notificationMode = notificationMode;
	}

	public void setParentForumId(String parentForumId) {
		this.parentForumId = parentForumId;
	}

	public void setParentForumName(String parentForumName) {
		this.parentForumName = parentForumName;
	}

	public void setSubforumId(String subforumId) {
		this.subforumId = subforumId;
	}

	public void setSubscribe(Boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public void setTapatalkForumId(String tapatalkForumId) {
		this.tapatalkForumId = tapatalkForumId;
	}

	public void setTapatalkForumLogo(String tapatalkForumLogo) {
		this.tapatalkForumLogo = tapatalkForumLogo;
	}

	public void setTapatalkForumName(String tapatalkForumName) {
		this.tapatalkForumName = tapatalkForumName;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
