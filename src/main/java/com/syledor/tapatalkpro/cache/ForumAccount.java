/*
 * Holds one forum account as a Serializable bean whose fields mirror the FORUM_ACCOUNT columns.
 * Most getters hide nulls by returning 0, an empty string or true, while the setters store
 * whatever they are given, null included. The password field holds cipher text written by
 * setPasswordWithEncode and read back by getPasswordWithDecode, and both key a StringCipher with
 * the same literal. Two name getters fall back between displayName and username in opposite
 * orders.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.util.StringCipher;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.Serializable;

public class ForumAccount implements Serializable {
	/**
	 * Keeping this value fixed lets serialized instances still deserialize after compatible field
	 * changes; changing it makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5697958805855836229L;
	private Long id;
	private long forumId;
	private Integer userId;
	private String username;
	private String displayName;
	private String userIconUrl;
	private Integer postCount;
	private Integer hide;
	private Integer useAuEmail;
	private Long listOrder;
	private Integer ssoStatus;
	private String password;
	/**
	 * Starts as true, and getIsPmEnable also treats an explicit null as true, so it reads as
	 * enabled unless set to false.
	 */
	private Boolean isPmEnable = true;
	private Integer maxAvatarSize;
	private Integer maxAvatarHeight;
	private Integer maxAvatarWidth;

	public ForumAccount() {
	}

	public ForumAccount(Long id) {
		this.id = id;
	}

	public ForumAccount(Long id, long forumId, Integer userId, String username,
			String displayName, String userIconUrl, Integer postCount,
			Integer hide, Integer useAuEmail, Long listOrder,
			Integer ssoStatus, String password, Boolean isPmEnable, Integer maxAvatarSize, Integer maxAvatarHeight,
			Integer maxAvatarWidth) {
		this.id = id;
		this.forumId = forumId;
		this.userId = userId;
		this.username = username;
		this.displayName = displayName;
		this.userIconUrl = userIconUrl;
		this.postCount = postCount;
		this.hide = hide;
		this.useAuEmail = useAuEmail;
		this.listOrder = listOrder;
		this.ssoStatus = ssoStatus;
		this.password = password;
		this.isPmEnable = isPmEnable;
		this.maxAvatarSize = maxAvatarSize;
		this.maxAvatarHeight = maxAvatarHeight;
		this.maxAvatarWidth = maxAvatarWidth;
	}

	public String getDisplayName() {
        if (displayName == null) {
        	return "";
        }
		return displayName;
	}
    
    public String getDisplayNameOrUsername() {
        // Example: an empty displayName with username "user1" gives "user1", and both empty gives
        // an empty string, never null.
        if (!StringUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (!StringUtils.isEmpty(username)) {
            return username;
        }
        return "";
    }

	public long getForumId() {
		return forumId;
	}

	public Integer getHide() {
		// This and the other Integer getters return 0 for null, so callers cannot tell an unset
		// value from a stored 0.
		return hide == null ? 0 : hide;
	}

	public Long getId() {
		return id;
	}

	public Boolean getIsPmEnable() {
		return isPmEnable == null ? true : isPmEnable;
	}

	public Long getListOrder() {
		return listOrder == null ? 0 : listOrder;
	}

	public Integer getMaxAvatarHeight() {
		return maxAvatarHeight == null ? 0 : maxAvatarHeight;
	}

	public Integer getMaxAvatarSize() {
		return maxAvatarSize == null ? 0 : maxAvatarSize;
	}

	public Integer getMaxAvatarWidth() {
		return maxAvatarWidth == null ? 0 : maxAvatarWidth;
	}

	public String getPassword() {
        if (password == null) {
            return "";
        }
		return password;
	}

	/**
	 * Decrypts with the same keyed cipher that setPasswordWithEncode uses. If decryption throws or
	 * yields an empty result, the stored value comes back unchanged, so a value not written
	 * through that setter is still returned, and a null field returns null.
	 */
	public String getPasswordWithDecode() {
		StringCipher cipher = new StringCipher();
		  cipher.setKey("PASSWORD_CIPHER_KEY");
		String pwd = null;
		try {
			pwd = cipher.decrypt(password);
			if(StringUtils.isEmpty(pwd)){
				pwd = password;
			}
		} catch (Exception e) {
			pwd = password;
		}
	    return pwd;
	}
	
	public Integer getPostCount() {
		return postCount == null ? 0 : postCount;
	}

	public Integer getSsoStatus() {
		return ssoStatus == null ? 0 : ssoStatus;
	}

	public Integer getUseAuEmail() {
		return useAuEmail == null ? 0 : useAuEmail;
	}

	public String getUserIconUrl() {
        if (userIconUrl == null) {
            return "";
        }
		return userIconUrl;
	}

	public Integer getUserId() {
		return userId == null ? 0 : userId;
	}

	public String getUsername() {
        if (username == null) {
            return "";
        }
		return username;
	}

	 public String getUsernameOrDisplayName() {
	        // Mirror of getDisplayNameOrUsername with username preferred: username "user1" and
	        // displayName "User One" gives "user1".
	        if (!StringUtils.isEmpty(username)) {
	            return username;
	        }
	        if (!StringUtils.isEmpty(displayName)) {
	            return displayName;
	        }
	        return "";
	    }
	 
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public void setHide(Integer hide) {
		this.hide = hide;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsPmEnable(Boolean isPmEnable) {
		this.isPmEnable = isPmEnable;
	}

	public void setListOrder(Long listOrder) {
		this.listOrder = listOrder;
	}

	public void setMaxAvatarHeight(Integer maxAvatarHeight) {
		this.maxAvatarHeight = maxAvatarHeight;
	}

	public void setMaxAvatarSize(Integer maxAvatarSize) {
		this.maxAvatarSize = maxAvatarSize;
	}

	public void setMaxAvatarWidth(Integer maxAvatarWidth) {
		this.maxAvatarWidth = maxAvatarWidth;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
    /**
     * When needBase64 is true, the Base64 form is what gets encrypted. getPasswordWithDecode then
     * returns that Base64 text rather than the plain password, and the caller must decode it.
     */
    public void setPasswordWithEncode(String pwd,boolean needBase64) {
		if(StringUtils.isEmpty(pwd)){
			this.password = "";
		}
		String str = pwd;
		if(needBase64)
		 str = StringUtils.toBase64(pwd);
		 StringCipher cipher = new StringCipher();
		  cipher.setKey("PASSWORD_CIPHER_KEY");
	      this.password = cipher.encrypt(str);
	}

	public void setPostCount(Integer postCount) {
		this.postCount = postCount;
	}

	public void setSsoStatus(Integer ssoStatus) {
		this.ssoStatus = ssoStatus;
	}

	public void setUseAuEmail(Integer useAuEmail) {
		this.useAuEmail = useAuEmail;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
