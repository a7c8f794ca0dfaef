/*
 * Holds one forum's settings and metadata as boxed fields that can be null, and is Serializable so
 * a whole instance can be stored or passed as one object. Most getters replace null with a fixed
 * default: an empty string for text, 0 for numbers, and false for most flags but true for a few.
 * getAdultForum and getOwner also write that default back into the field. A few getters, such as
 * getCipher, getColor and getWelcomeMessage, return the raw value, which may be null.
 * getHasGroupChat is computed from chatOption, not read from its own field.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

public class TkForum implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after fields are
	 * added. Changing the number makes those older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 6465915768683074511L;
	/**
	 * These initial values hold only for the no-arg and id constructors. The full constructor
	 * assigns every one of them, even when the argument is null.
	 */
	private Boolean isFavoriteForum = true;
	/**
	 * This initial value differs from the getter's null fallback. new TkForum() reports 1, but a
	 * full-constructor instance given null reports 0.
	 */
	private Integer signatureType = 1;
	/**
	 * Likewise, apiLevel starts as 3 here, but getApiLevel returns 0 once the field has been set
	 * to null.
	 */
	private Integer apiLevel = 3;
	/**
	 * If the field is set to null, getChannel returns an empty string, not this "account" default.
	 */
	private String channel = "account";
	private Boolean enableRLink = true;
	private Boolean enableWelcomeMessage = true;
	private Boolean isOwner = false;
	private Boolean isAdultForum = false;

    private Long id;
    private String name;
    private String description;
    private String url;
    private Integer totalThreads;
    private Integer tapatalkUserCount;
    private Integer siteType;
    private Integer chatOption;
    private Integer forumFollowStatus;
    private String iconUrl;
    private String ext;
    private String folder;
    private String version;
    private String productUrl;
    private String cmsUrl;
    private String ga;
    private String type;
    private String isFromByoAccountChannel;
    private String forumTag;
    private String headerImgUrl;
    private String userAgent;
    private String ignoreStr;
    private Boolean isSupportTkUpload;
    private Boolean hasImage;
    private Boolean isPush;
    private Boolean isSupportConversation;
    private Boolean isFeed;
    private Boolean mediaSharing;
    @Deprecated
    private Boolean isSupportCometChat;
    private Boolean isUnpublished;
    private Boolean globalPush;
    private Boolean isDeleted;
    private Boolean hasGroupChat;
    private Boolean memberOnlyChat;
    private Boolean homeChat;

    private String byoStoreUrl;
    private String appAndroidId;

    private String cipher;
    private String imagesJSONArrayString;

    private Integer visitCounts;
    private Long lastVisitTimestamp;
    private String piwikId;
    
    /**
     * Returns the stored color as is, which stays null until setColor or the full constructor
     * provides one; there is no empty-string fallback.
     */
    public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	private String color;
    
    private Integer forumSsoType;
    
    private Integer liteForumId;
    private String welcomeMessage;
    /** The subscribed subforums of the forum, as a JSON array of Subforum. */
    private String subscribeSubForumsJSONArrayString;
	/**
	 * Leaves every field null except the eight initialized above, so getters return their
	 * fallbacks.
	 */
	public TkForum() {
	}

	/**
	 * Sets only the id; the eight initialized fields keep their values from above.
	 */
	public TkForum(Long id) {
		this.id = id;
	}

    /**
     * Arguments are positional and many share a type, and the order here is not the field
     * declaration order; folder comes before ext, for example. Swapping two String or Boolean
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public TkForum(Long id, String name, String description, String url, Integer signatureType, Integer apiLevel, Integer totalThreads, Integer tapatalkUserCount, Integer siteType, Integer chatOption, Integer forumFollowStatus, String iconUrl, String folder, String ext, String version, String productUrl, String cmsUrl, String ga, String type, String isFromByoAccountChannel, String channel, String forumTag, String headerImgUrl, String userAgent, String ignoreStr, Boolean isFavoriteForum, Boolean isSupportTkUpload, Boolean hasImage, Boolean isPush, Boolean isSupportConversation, Boolean isFeed, Boolean mediaSharing, Boolean isSupportCometChat, Boolean isUnpublished, Boolean globalPush, Boolean isDeleted, Boolean hasGroupChat, Boolean memberOnlyChat, Boolean homeChat, String byoStoreUrl, String appAndroidId, Boolean enableRLink, String cipher, String imagesJSONArrayString, Integer visitCounts, Long lastVisitTimestamp, String piwikId, String color, Integer forumSsoType, Integer liteForumId, String welcomeMessage,Boolean enableWelcomeMessage,Boolean isOwner,Boolean isAdultForum) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.url = url;
		this.signatureType = signatureType;
		this.apiLevel = apiLevel;
		this.totalThreads = totalThreads;
		this.tapatalkUserCount = tapatalkUserCount;
		this.siteType = siteType;
		this.chatOption = chatOption;
		this.forumFollowStatus = forumFollowStatus;
		this.iconUrl = iconUrl;
		this.folder = folder;
		this.ext = ext;
		this.version = version;
		this.productUrl = productUrl;
		this.cmsUrl = cmsUrl;
		this.ga = ga;
		this.type = type;
		this.isFromByoAccountChannel = isFromByoAccountChannel;
		this.channel = channel;
		this.forumTag = forumTag;
		this.headerImgUrl = headerImgUrl;
		this.userAgent = userAgent;
		this.ignoreStr = ignoreStr;
		this.isFavoriteForum = isFavoriteForum;
		this.isSupportTkUpload = isSupportTkUpload;
		this.hasImage = hasImage;
		this.isPush = isPush;
		this.isSupportConversation = isSupportConversation;
		this.isFeed = isFeed;
		this.mediaSharing = mediaSharing;
		this.isSupportCometChat = isSupportCometChat;
		this.isUnpublished = isUnpublished;
		this.globalPush = globalPush;
		this.isDeleted = isDeleted;
		this.hasGroupChat = hasGroupChat;
		this.memberOnlyChat = memberOnlyChat;
		this.homeChat = homeChat;
		this.byoStoreUrl = byoStoreUrl;
		this.appAndroidId = appAndroidId;
		this.enableRLink = enableRLink;
		this.cipher = cipher;
		this.imagesJSONArrayString = imagesJSONArrayString;
		this.visitCounts = visitCounts;
		this.lastVisitTimestamp = lastVisitTimestamp;
		this.piwikId = piwikId;
		this.color = color;
		this.forumSsoType = forumSsoType;
		this.liteForumId = liteForumId;
		this.welcomeMessage = welcomeMessage;
		this.enableWelcomeMessage = enableWelcomeMessage;
		this.isOwner = isOwner;
		this.isAdultForum = isAdultForum;
	}

    /**
     * Unlike most getters, this one stores false into the field when it is null, so the field is
     * non-null after the first call.
     */
    public Boolean getAdultForum() {
    	if (this.isAdultForum == null){
    		this.isAdultForum = false;
    	}
        return isAdultForum;
    }

    /**
     * A null apiLevel reads as 0, not the initial 3.
     */
    public Integer getApiLevel() {
        return apiLevel == null? 0 : apiLevel;
    }

    public String getAppAndroidId() {
    	if(appAndroidId == null)
    		return "";
        return appAndroidId;
    }

    public String getByoStoreUrl() {
    	if(byoStoreUrl == null)
    		return "";
        return byoStoreUrl;
    }

    public String getChannel() {
    	if(channel == null)
    		return "";
		return channel;
	}

    public Integer getChatOption() {
        // A null chatOption reads as 2 here, but getHasGroupChat tests the raw field and reports
        // false in that case.
        return chatOption == null? 2 : chatOption;
    }
    /**
     * No fallback is applied: a null cipher is returned as null.
     */
    public String getCipher() {
        return cipher;
    }

    public String getCmsUrl() {
    	if (cmsUrl == null)
    		return "";
        return cmsUrl;
    }
    public String getDescription() {
    	if(description == null)
    		return "";
        return description;
    }

    /**
     * A null flag reads as true, as with enableWelcomeMessage and isFavoriteForum, while most
     * other Boolean getters fall back to false.
     */
    public Boolean getEnableRLink() {
    	if (enableRLink == null)
    		return true;
        return enableRLink;
    }
    
    public Boolean getEnableWelcomeMessage() {
    	if (enableWelcomeMessage == null)
    		return true;
        return enableWelcomeMessage;
    }
	
    public String getExt() {
    	if(ext == null)
    		return "";
        return ext;
    }

    public String getFolder() {
    	if(folder == null)
    		return "";
        return folder;
    }

    public Integer getForumFollowStatus() {
        return forumFollowStatus == null? 0 : forumFollowStatus;
    }


    public Integer getForumSsoType() {
        return forumSsoType == null? 0 : forumSsoType;
    }

    public String getForumTag() {
    	if(forumTag == null)
    		return "";
        return forumTag;
    }

    public String getGa() {
    	if(ga == null)
    		return "";
        return ga;
    }

    public Boolean getGlobalPush() {
        return globalPush == null? false : globalPush;
    }

    // Group chat availability is derived from the chat option, not the stored flag.
    public Boolean getHasGroupChat() {
        // A null option gives false, 0 or any negative gives false, and 1 or more gives true.
        // Because the raw field is tested, a null option gives false even though getChatOption
        // reports 2.
        return chatOption != null && chatOption > 0;
    }

    public Boolean getHasImage() {
        return hasImage == null? false : hasImage;
    }

    public String getHeaderImgUrl() {
    	if(headerImgUrl == null)
    		return "";
        return headerImgUrl;
    }

    public Boolean getHomeChat() {
        return homeChat == null? false : homeChat;
    }

    public String getIconUrl() {
    	if(iconUrl == null)
    		return "";
        return iconUrl;
    }

    public Long getId() {
        // The Long and int branches unbox to long, so a null id comes back as 0L. A non-null value
        // is unboxed only on its own branch, so this never throws.
        return id == null? 0 : id;
    }

    public String getIgnoreStr() {
    	if(ignoreStr == null)
    		return "";
        return ignoreStr;
    }

    public String getImagesJSONArrayString() {
        // Returns the stored string without parsing or a fallback, so it may be null.
        return imagesJSONArrayString;
    }

    public Boolean getIsDeleted() {
        return isDeleted == null? false : isDeleted;
    }

    public Boolean getIsFavoriteForum() {
        // A null flag counts as a favorite, matching the field's initial true.
        return isFavoriteForum == null? true : isFavoriteForum;
    }

    public Boolean getIsFeed() {
        return isFeed == null? false : isFeed;
    }

    public String getIsFromByoAccountChannel() {
    	if(isFromByoAccountChannel == null)
    		return "";
        return isFromByoAccountChannel;
    }

    public Boolean getIsPush() {
        return isPush == null? false : isPush;
    }

    @Deprecated
    public Boolean getIsSupportCometChat() {
        return isSupportCometChat == null? false : isSupportCometChat;
    }

    public Boolean getIsSupportConversation() {
        return isSupportConversation == null? false : isSupportConversation;
    }

    public Boolean getIsSupportTkUpload() {
        return isSupportTkUpload == null? false : isSupportTkUpload;
    }

    public Boolean getIsUnpublished() {
        return isUnpublished == null? false : isUnpublished;
    }

    public Long getLastVisitTimestamp()
    {
        // A null timestamp reads as 0, so callers cannot tell a missing visit time from a stored
        // 0.
        return lastVisitTimestamp == null? 0 : lastVisitTimestamp;
    }

    public Integer getLiteForumId() {
        return liteForumId == null? 0 : liteForumId;
    }

    public Boolean getMediaSharing() {
        return mediaSharing == null? false : mediaSharing;
    }

    public Boolean getMemberOnlyChat() {
        return memberOnlyChat == null? false : memberOnlyChat;
    }

    public String getName() {
    	if(name == null)
    		return "";
        return name;
    }

    /**
     * As with getAdultForum, a null isOwner is replaced by false in the field itself, so later
     * reads see the stored false.
     */
    public Boolean getOwner() {
    	if (isOwner == null){
    		isOwner = false;
    	}
    	return isOwner;
    }

    public String getPiwikId()
    {
        // Returned as stored, possibly null; there is no empty-string fallback.
        return piwikId;
    }

    public String getProductUrl() {
    	if(productUrl == null)
    		return "";
        return productUrl;
    }

    public Integer getSignatureType() {
        return signatureType == null? 0 : signatureType;
    }

    public Integer getSiteType() {
        return siteType == null? 0 : siteType;
    }

    public Integer getTapatalkUserCount() {
        return tapatalkUserCount == null? 0 : tapatalkUserCount;
    }

    public Integer getTotalThreads() {
        return totalThreads == null? 0 : totalThreads;
    }

    public String getType() {
    	if (type == null)
    		return "";
        return type;
    }

    public String getUrl() {
    	if (url == null)
    		return "";
        return url;
    }

    public String getUserAgent() {
    	if(userAgent == null)
    		return "";
        return userAgent;
    }

    public String getVersion() {

    	if(version == null)
    		return "";

        return version;
    }

    public Integer getVisitCounts()
    {
        return visitCounts == null? 0 : visitCounts;
    }
	public String getWelcomeMessage() {
		// Unlike the other String getters, this one does not turn null into an empty string, so
		// callers must handle null.
		return welcomeMessage;
	}
	    
	/**
	 * Accepts null, which getAdultForum later turns into a stored false.
	 */
	public void setAdultForum(Boolean isAdultForum) {
		this.isAdultForum = isAdultForum;
	}

	public void setApiLevel(Integer apiLevel) {
		this.apiLevel = apiLevel;
	}
	
	public void setAppAndroidId(String appAndroidId) {
		this.appAndroidId = appAndroidId;
	}

	public void setByoStoreUrl(String byoStoreUrl) {
		this.byoStoreUrl = byoStoreUrl;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * This value drives getHasGroupChat as well as getChatOption. Setting 0 hides group chat, and
	 * setting 1 or more shows it.
	 */
	public void setChatOption(Integer chatOption) {
        this.chatOption = chatOption;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setCmsUrl(String cmsUrl) {
		this.cmsUrl = cmsUrl;
	}
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setEnableRLink(Boolean enableRLink) {
		this.enableRLink = enableRLink;
	}
    
    public void setEnableWelcomeMessage(Boolean enableWelcomeMessage) {
		this.enableWelcomeMessage = enableWelcomeMessage;
	}

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setForumFollowStatus(Integer forumFollowStatus) {
        this.forumFollowStatus = forumFollowStatus;
    }

	public void setForumSsoType(Integer forumSsoType) {
		this.forumSsoType = forumSsoType;
	}

	public void setForumTag(String forumTag) {
        this.forumTag = forumTag;
    }

    public void setGa(String ga) {
        this.ga = ga;
    }

    public void setGlobalPush(Boolean globalPush) {
        this.globalPush = globalPush;
    }

    /**
     * Stores the flag only. getHasGroupChat reads chatOption instead, so calling this alone does
     * not change what that getter reports.
     */
    public void setHasGroupChat(Boolean hasGroupChat) {
        this.hasGroupChat = hasGroupChat;
    }

    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public void setHomeChat(Boolean homeChat) {
        this.homeChat = homeChat;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIgnoreStr(String ignoreStr) {
        this.ignoreStr = ignoreStr;
    }

    public void setImagesJSONArrayString(String imagesJSONArrayString) {
        this.imagesJSONArrayString = imagesJSONArrayString;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsFavoriteForum(Boolean isFavoriteForum) {
        this.isFavoriteForum = isFavoriteForum;
    }

    public void setIsFeed(Boolean isFeed) {
        this.isFeed = isFeed;
    }

    public void setIsFromByoAccountChannel(String isFromByoAccountChannel) {
        this.isFromByoAccountChannel = isFromByoAccountChannel;
    }

    public void setIsPush(Boolean isPush) {
        this.isPush = isPush;
    }

    @Deprecated
    public void setIsSupportCometChat(Boolean isSupportCometChat) {
        this.isSupportCometChat = isSupportCometChat;
    }

    public void setIsSupportConversation(Boolean isSupportConversation) {
        this.isSupportConversation = isSupportConversation;
    }

    public void setIsSupportTkUpload(Boolean isSupportTkUpload) {
        this.isSupportTkUpload = isSupportTkUpload;
    }

    public void setIsUnpublished(Boolean isUnpublished) {
        this.isUnpublished = isUnpublished;
    }

    public void setLastVisitTimestamp(Long lastVisitTimestamp)
    {
        this.lastVisitTimestamp = lastVisitTimestamp;
    }

    public void setLiteForumId(Integer liteForumId) {
        this.liteForumId = liteForumId;
    }

    public void setMediaSharing(Boolean mediaSharing) {
        this.mediaSharing = mediaSharing;
    }

    public void setMemberOnlyChat(Boolean memberOnlyChat) {
        this.memberOnlyChat = memberOnlyChat;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts null, which getOwner later replaces with a stored false.
     */
    public void setOwner(Boolean isOwner) {
    	this.isOwner = isOwner;
    }

    public void setPiwikId(String piwikId)
    {
        this.piwikId = piwikId;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setSignatureType(Integer signatureType) {
        this.signatureType = signatureType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public void setTapatalkUserCount(Integer tapatalkUserCount) {
        this.tapatalkUserCount = tapatalkUserCount;
    }

    public void setTotalThreads(Integer totalThreads) {
        this.totalThreads = totalThreads;
    }

    public void setType(String type) {

        this.type = type;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVisitCounts(Integer visitCounts)
    {
        this.visitCounts = visitCounts;
    }

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public String getSubscribeSubForumsJSONArrayString() {
		// Returns the stored JSON array text as is, possibly null, with no parsing.
		return subscribeSubForumsJSONArrayString;
	}

	public void setSubscribeSubForumsJSONArrayString(String subscribeSubForumsJSONArrayString) {
		// Stores the string as given. Nothing here checks that it is a valid JSON array of
		// Subforum.
		this.subscribeSubForumsJSONArrayString = subscribeSubForumsJSONArrayString;
	}
}
