/*
 * Holds one reply's author and a short content summary, with two sets of author fields: the plain
 * user fields and the tt-prefixed ones. The display getters pick between the sets, either by auId
 * or by whether the plain field is empty. Custom readObject and writeObject serialize every field
 * in one fixed order.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TopicReplyInfoBean implements Serializable{
	private static final long serialVersionUID = 8822607517838133275L;
	/**
	 * A positive value makes getDispalyIcon and getDisplayName use the tt-prefixed fields; the
	 * default 0 selects the plain user fields.
	 */
	private int auId = 0;
	private String userId = "";
	private String userName = "";
	private String userIconUrl = "";
	private String postId = "";
	private String shortContent = "";
	private boolean userCanFollow = true;
	private boolean userFollowed = false;

	private String ttUsername = "";
	private String ttUserIconUrl = "";
	private int replyTime = 0;

	/**
	 * Must read in exactly writeObject's order. Unlike TopicPreviewInfoBean, exceptions propagate,
	 * so a stream with a different layout fails, or, where the types happen to match, puts values
	 * into the wrong fields.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		auId = in.readInt();
		userId = (String) in.readObject();
		userName = (String) in.readObject();
		userIconUrl = (String) in.readObject();
		postId = (String) in.readObject();
		shortContent = (String) in.readObject();
		userCanFollow = in.readBoolean();
		userFollowed = in.readBoolean();
		ttUsername = (String) in.readObject();
		ttUserIconUrl = (String) in.readObject();
		replyTime = in.readInt();
	}

	/**
	 * Writes each field once, in the order readObject expects; ints and booleans go through
	 * primitive writes, strings as objects.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(auId);
		out.writeObject(userId);
		out.writeObject(userName);
		out.writeObject(userIconUrl);
		out.writeObject(postId);
		out.writeObject(shortContent);
		out.writeBoolean(userCanFollow);
		out.writeBoolean(userFollowed);
		out.writeObject(ttUsername);
		out.writeObject(ttUserIconUrl);
		out.writeInt(replyTime);
	}

	public int getAuId() {
		return auId;
	}

	/**
	 * Chooses by auId alone. For example, auId 5 returns ttUserIconUrl even if it is empty, while
	 * auId 0 returns userIconUrl.
	 */
	public String getDispalyIcon() {
		return getAuId() > 0 ? getTtUserIconUrl() : getUserIconUrl();
	}

	public String getDisplayName() {
		return getAuId() > 0 ? getTtUsername() : getUserName();
	}
	/**
	 * Ignores auId: it prefers the plain icon and falls back to the tt icon only when the plain
	 * one is empty.
	 */
	public String getForumDisplayIcon(){
		if(!StringUtils.isEmpty(userIconUrl)) return userIconUrl;
		return ttUserIconUrl;
	}
	/**
	 * Same rule as the icon: the plain name unless it is empty, then ttUsername, whatever auId
	 * holds.
	 */
	public String getForumDisplayName(){
		if(!StringUtils.isEmpty(userName)) return userName;
		return ttUsername;
	}
	public String getPostId() {
		return postId;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public String getShortContent() {
		return shortContent;
	}

	public String getTtUserIconUrl() {
		return ttUserIconUrl;
	}

	public String getTtUsername() {
		return ttUsername;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isUserCanFollow() {
		return userCanFollow;
	}
	public boolean isUserFollowed() {
		return userFollowed;
	}
	public void setAuId(int auId) {
		this.auId = auId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}
	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}
	public void setTtUserIconUrl(String ttUserIconUrl) {
		this.ttUserIconUrl = ttUserIconUrl;
	}

	public void setTtUsername(String ttUsername) {
		this.ttUsername = ttUsername;
	}

	public void setUserCanFollow(boolean userCanFollow) {
		this.userCanFollow = userCanFollow;
	}
	public void setUserFollowed(boolean userFollowed) {
		this.userFollowed = userFollowed;
	}
	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
