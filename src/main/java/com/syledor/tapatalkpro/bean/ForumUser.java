/*
 * Describes a forum member for display: identity, avatar and profile text, post count, activity,
 * registration time, online, ban and ignore flags, plus a list of custom profile fields stored as
 * string maps. It has no custom serialization, so every field, the public editFields list
 * included, goes through Java's default mechanism. Equality is decided by id alone.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForumUser implements Serializable{

    private static final long serialVersionUID = 2209229545261179365L;

    /**
     * AddCustomField appends each map as given, keeping order and duplicates. getCustomField hands
     * back this same list, so changes made through it show up in the user.
     */
    private ArrayList<HashMap<String, String>> customField = new ArrayList<HashMap<String, String>>();
    public void AddCustomField(HashMap<String, String> field) {
        customField.add(field);
    }
    public ArrayList<HashMap<String, String>> getCustomField() {
        return customField;
    }
    
    private String id;
    private String iconUrl;
    private String name;
    private String description;
    private String topicId;
    private int postCount;
    private String displayText;
    private String displayName;
    private String currentActivity;
    /**
     * Starts as "normal" for a new instance; setUserIdentity may overwrite it with any string,
     * null included.
     */
    private String userIdentity = "normal";
    private Date lastActivity;
    private boolean canBan;
    private boolean isBan;
    private Date regTime;
    private boolean online;
    private boolean isIgnoreUser;
    
    
    public boolean isIgnoreUser() {
        return isIgnoreUser;
    }
    public void setIgnoreUser(boolean ignoreUser) {
        isIgnoreUser = ignoreUser;
    }
    public boolean isOnline() {
        return online;
    }
    public void setOnline(boolean online) {
        this.online = online;
    }
    public boolean isCanBan() {
        return canBan;
    }
    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }
    public boolean isBan() {
        return isBan;
    }
    public void setBan(boolean isBan) {
        this.isBan = isBan;
    }
    public String getUserIdentity() {
        return userIdentity;
    }
    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }
    public String getTopicId() {
        return topicId;
    }
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
    public int getPostCount() {
        return postCount;
    }
    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDisplayText() {
        return displayText;
    }
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    public String getDisplayName() {
        // Falls back to name only when displayName is null. An empty displayName is returned as
        // is, and if both are null the result is null.
        if(displayName == null){
            return name;
        }
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getCurrentActivity() {
        return currentActivity;
    }
    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }
    @Override
    public boolean equals(Object o) {
        // Compares only id, calling equals on the other object's id. Passing a ForumUser whose id
        // is null throws NullPointerException, while this user having a null id against a non-null
        // one gives false.
        return (o instanceof ForumUser) && ((ForumUser)o).id.equals(id);
    }
    /**
     * Returns the stored Date object itself, so mutating it changes this user's lastActivity;
     * getRegTime behaves the same way.
     */
    public Date getLastActivity() {
        return lastActivity;
    }
    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }
    public Date getRegTime() {
        return regTime;
    }
    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }
    
    public ArrayList<CustomRegisterField> editFields;
}
