/*
 * Keeps two RecycledViewPools, one for content items and one for cards, shared app-wide through
 * the holder's single instance. getCardPool resets the card pool's per-type limits whenever the
 * requested column count differs from the previous one. configureDefaultPool sets the content
 * pool's limits. All limits come from FeedLoader's welcomeMaxShows and feedPageSize.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.action.directory.FeedLoader;

final public class RecycledViewPoolManager {

    private RecyclerView.RecycledViewPool contentPool;
    private RecyclerView.RecycledViewPool cardPool;


    public RecycledViewPoolManager() {
        contentPool = new RecyclerView.RecycledViewPool();
        cardPool = new RecyclerView.RecycledViewPool();
    }

    public static RecycledViewPoolManager getInstance() {
        return DirectoryPoolHolder.INSTANCE;
    }

    /**
     * Starts at 0, so the first call with any nonzero column count configures the pool.
     */
    private int lastColumnCount;
    public RecyclerView.RecycledViewPool getCardPool(int columnCount) {
        // Same column count: the pool and its recycled views are returned unchanged.
        if (lastColumnCount == columnCount) {
            return cardPool;
        }
        // Views recycled under another column count are discarded. Limits are then set for view
        // types keyed by the hash of the number, "-tag" and the column count, so each column count
        // gets its own keys.
        cardPool.clear();
        // Two types get half of welcomeMaxShows, rounded down by integer division, e.g. 5 when it
        // is 10 or 11.
        cardPool.setMaxRecycledViews(("16777479-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows / 2);
        cardPool.setMaxRecycledViews(("16777475-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows / 2);
        cardPool.setMaxRecycledViews(("16777217-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows);
        cardPool.setMaxRecycledViews(("16777218-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows);
        cardPool.setMaxRecycledViews(("16777221-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows);
        cardPool.setMaxRecycledViews(("16777222-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows);
        cardPool.setMaxRecycledViews(("16777223-tag" + columnCount).hashCode(), FeedLoader.welcomeMaxShows);
        // This type is sized to one feed page rather than to welcomeMaxShows.
        cardPool.setMaxRecycledViews(("16777220-tag" + columnCount).hashCode(), FeedLoader.feedPageSize);
        lastColumnCount=columnCount;
        return cardPool;
    }

    public RecyclerView.RecycledViewPool getContentPool() {
        return contentPool;
    }

    public void clearPools() {
        if (contentPool != null) contentPool.clear();
        if (cardPool != null) cardPool.clear();
    }

    public void configureDefaultPool() {
        // Raw view-type values are used here, unlike the hashed keys in the card pool.
        contentPool.setMaxRecycledViews(16777479, FeedLoader.welcomeMaxShows / 2);
        contentPool.setMaxRecycledViews(16777475, FeedLoader.welcomeMaxShows / 2);
        contentPool.setMaxRecycledViews(16777217, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777218, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777221, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777222, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777223, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777219, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16781314, FeedLoader.welcomeMaxShows);
        contentPool.setMaxRecycledViews(16777220, FeedLoader.feedPageSize);
    }
}
