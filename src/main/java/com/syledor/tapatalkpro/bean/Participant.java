/*
 * Holds one conversation member's id, name and avatar address. All three start as empty strings,
 * so unset values read as "" rather than null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A member of a forum conversation.
 */
public class Participant implements Serializable {
    private static final long serialVersionUID = -1209637714863090275L;

    private String userId = "";
    private String userName = "";
    /**
     * The underscore name carries into the accessors getIcon_url and setIcon_url.
     */
    private String icon_url = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
