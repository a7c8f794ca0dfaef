/*
 * Serializable holder of one forum ad slot's campaign id, forum id and location, filled through
 * setters only.
 */
package com.syledor.tapatalkpro.ads;

import java.io.Serializable;

/**
 * One ad slot of a forum in the ForumAd model: the campaign shown at a location of a page.
 */
public class ForumAdItem implements Serializable {

    /**
     * Fixed, so serialized forms stay readable while the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String campaignId;
    private int forumId;
    private String location;

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
