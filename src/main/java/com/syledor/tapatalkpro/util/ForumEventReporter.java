/*
 * Collects the parts of one forum analytics event through chained setters, then sends them with
 * report(). The event is sent under the fixed name "Forum Event" with a parameter map of fid,
 * category, action and, when set, campaign_id. It goes through the shared TapatalkTracker
 * instance. The fields stay set after report(), so a reused reporter sends the same values again
 * unless they are reset.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one event that happened on a forum (category, action and, for ads, the campaign) to the
 * app's analytics, as "Forum Event" with the forum id. Built fluently and sent by report().
 */
public final class ForumEventReporter {

    /**
     * The forum whose getId() becomes the "fid" parameter; report() sends nothing while it is
     * null.
     */
    private TapatalkForum forum;
    private String category;
    private String action;
    /**
     * Optional; an Integer so that "not set" (null) can be told apart from any real id and left
     * out of the event.
     */
    private Integer campaignId;

    /** The context is not needed: the analytics tracker keeps its own. */
    public ForumEventReporter(Context context) {
    }

    /**
     * Each setter returns this, so a report can be built in one chain such as
     * setForum(f).setCategory(c).setAction(a).report().
     */
    public ForumEventReporter setForum(TapatalkForum forum) {
        this.forum = forum;
        return this;
    }

    public ForumEventReporter setCategory(String category) {
        this.category = category;
        return this;
    }

    public ForumEventReporter setAction(String action) {
        this.action = action;
        return this;
    }

    public ForumEventReporter setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    /** Sends nothing without a forum, a category or an action. */
    public void report() {
        if (forum == null || StringUtils.isEmpty(category) || StringUtils.isEmpty(action)) {
            return;
        }
        // A fresh map is built for each report, so a later change to a field does not alter an
        // event already sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fid", forum.getId());
        params.put("category", category);
        params.put("action", action);
        // campaign_id is added only when set; events without it carry just fid, category and
        // action.
        if (campaignId != null) {
            params.put("campaign_id", campaignId);
        }
        TapatalkTracker.getInstance().trackEventWithParams("Forum Event", params);
    }
}
