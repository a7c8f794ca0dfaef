/*
 * Receives the recommendation model built from the forum search response.
 */
package com.syledor.tapatalkpro.forum.search;

public interface ForumSearchRecommendListener {
    void onRecommendationsLoaded(ForumSearchRecommendModel model);
}
