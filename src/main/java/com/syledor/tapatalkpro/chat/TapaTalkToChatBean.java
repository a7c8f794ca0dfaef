/*
 * Serializable holder of the chat target that checkUserProfile hands to ChatManager: avatar, forum
 * and Tapatalk names, auid as a string, and flags for public profile and PM availability. The
 * constructor fills those six. forumStatus, tag and trackeventValue are set only through setters,
 * so they stay null or 0 until those are called.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

public class TapaTalkToChatBean implements Serializable {

    /**
     * Deserialization checks this id, so changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = -3728568798097234799L;
    /**
     * Defaults to true, but the constructor always overwrites it.
     */
    private boolean ispublicEnable = true;
    private String tag;
    private String targetAvatar;
    private String targetAuid;
    private int trackeventValue;
    private String tapaUserName;
    private String forumUserName;
    private boolean isShowPM = false;
    /**
     * Not transient, so serializing the bean succeeds only when this ForumStatus is serializable
     * or null.
     */
    private ForumStatus forumStatus;

    /**
     * Parameter order differs from field order (avatar, forum name, Tapatalk name, auid), and
     * callers must keep to it.
     */
    public TapaTalkToChatBean(boolean ispublicEnable, String targetAvatar,
    		String forumUserName, String tapaUserName, String targetAuid, boolean isShowPM) {
        this.ispublicEnable = ispublicEnable;
        this.targetAvatar = targetAvatar;
        this.forumUserName = forumUserName;
        this.tapaUserName = tapaUserName;
        this.targetAuid = targetAuid;
        this.isShowPM = isShowPM;
    }


	public ForumStatus getForumStatus() {
		return forumStatus;
	}


	public String getForumUserName() {
		return forumUserName;
	}


	public String getTag() {
		return tag;
	}


	public String getTapaUserName() {
		return tapaUserName;
	}


	public String getTargetAuid() {
		return targetAuid;
	}


	public String getTargetAvatar() {
		return targetAvatar;
	}


	public int getTrackeventValue() {
		return trackeventValue;
	}


	public boolean isShowPM() {
		return isShowPM;
	}


	public boolean ispublicEnable() {
		return ispublicEnable;
	}


	public void setForumStatus(ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
	}


	public void setForumUserName(String forumUserName) {
		this.forumUserName = forumUserName;
	}


	public void setIsShowPM(boolean isShowPM) {
		this.isShowPM = isShowPM;
	}


	public void setIspublicEnable(boolean ispublicEnable) {
		this.ispublicEnable = ispublicEnable;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	public void setTapaUserName(String tapaUserName) {
		this.tapaUserName = tapaUserName;
	}


	public void setTargetAuid(String targetAuid) {
		this.targetAuid = targetAuid;
	}


	public void setTargetAvatar(String targetAvatar) {
		this.targetAvatar = targetAvatar;
	}


	public void setTrackeventValue(int trackeventValue) {
		this.trackeventValue = trackeventValue;
	}
}
