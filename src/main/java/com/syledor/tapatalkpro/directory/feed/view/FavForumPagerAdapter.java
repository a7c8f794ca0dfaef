/*
 * Splits the favorite forums into fixed-size pages and gives a ViewPager one grid RecyclerView per
 * page. setForums rebuilds the page list, reusing a cached RecyclerView when its tag still equals
 * the hash of that page's slice, and appends the "add_more" marker to any page shorter than the
 * page size. instantiateItem and destroyItem only attach and detach these prebuilt views.
 * getItemPosition keeps cached views in place and makes the pager drop views that were replaced.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.TkListDiffUtil;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class FavForumPagerAdapter extends PagerAdapter {
    /**
     * Flat copy of the forums last set; getCount derives the page count from it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * One prebuilt RecyclerView per page, indexed by page number.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();
    /**
     * Items per page rather than grid columns; the holder passes its maximum visible item count.
     */
    private int columnCount;
    private Context context;
    private CardActionListener2 feedListener;
    private WeakReference<TrendingGroupViewHolder> hostRef;

    public FavForumPagerAdapter(Context context, CardActionListener2 feedListener, TrendingGroupViewHolder host) {
        this.context = context;
        this.feedListener = feedListener;
        this.hostRef = new WeakReference<TrendingGroupViewHolder>(host);
    }

    public void setForums(ArrayList<TapatalkForum> forums, int columnCount, boolean forceRefresh) {
        if (StringUtils.isEmpty(forums)) {
            // No data need to show no data view,clear the adapter if necessary
            items.clear();
            pageViews.clear();
        } else {
            // If the old and the new data are same,then do nothing
            if (!forceRefresh && TkListDiffUtil.areSame(forums, items)) return;
            // A different page size shifts every slice, so no cached page can be reused.
            boolean clearCache = this.columnCount != columnCount;
            this.columnCount = columnCount;
            // items must be replaced before the loop, because getCount reads it to bound the loop.
            items.clear();
            items.addAll(forums);
            ArrayList<RecyclerView> tmpViews = new ArrayList<>();
            for (int i = 0; i < getCount(); ++i) {
                // Page i covers items i*columnCount up to the list end, e.g. 10 forums at 8 per
                // page give slices 0-7 and 8-9.
                List<TapatalkForum> currentList = forums.subList(i * columnCount, Math.min((i + 1) * columnCount, forums.size()));
                // A cached page is reused only when the page size is unchanged and its tag equals
                // this slice's hash code; equal hashes are treated as equal content.
                RecyclerView sampleView;
                // cache the views for improve the performance
                if (clearCache == false && i < pageViews.size() &&
                        (sampleView = pageViews.get(i)).getTag() != null &&
                        sampleView.getTag().equals(currentList.hashCode())) {
                    tmpViews.add(sampleView);
                } else {
                    // A short page, such as the 2-item last page above, gets the "add_more" marker
                    // as an extra cell.
                    ArrayList<?> filteredList = null;
                    // if size<column count,add add item
                    if (currentList.size() < columnCount) {
                        ArrayList<Object> temp = new ArrayList<>(currentList);
                        temp.add("add_more");
                        filteredList = temp;
                    }
                    RecyclerView eachView = new RecyclerView(context);
                    // The grid's column count comes from the resource and does not depend on the
                    // page size passed in.
                    int columnCounts = context.getResources().getInteger(R.integer.favforum_columns);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCounts, LinearLayoutManager.VERTICAL, false);
                    eachView.setLayoutManager(gridLayoutManager);
                    GridSpacingDecoration decoration = new GridSpacingDecoration();
                    eachView.addItemDecoration(decoration);
                    decoration.setColumnCount(columnCounts);
                    decoration.setSpacing(DisplayUtils.dpToPx(context, 12));
                    decoration.setEdgeOffset(0);
                    TrendingGroupViewHolder host = hostRef != null ? hostRef.get() : null;
                    FavForumAdapter adapter = new FavForumAdapter(feedListener, host);
                    eachView.setAdapter(adapter);
                    // The tag stores the slice hash that the reuse check compares on the next
                    // call.
                    eachView.setTag(currentList.hashCode());
                    ((FavForumAdapter) eachView.getAdapter()).setItems(new ArrayList<Object>(filteredList == null ? currentList : filteredList));
                    eachView.getAdapter().notifyDataSetChanged();
                    tmpViews.add(eachView);
                }
            }
            // Views not carried over are dropped here, and getItemPosition then reports them as
            // gone.
            this.pageViews = tmpViews;
        }
        // Notifies in both branches so the pager and any registered observer, such as the
        // indicator, see the new count.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (StringUtils.isEmpty(items) || columnCount == 0) return 0;
        // Ceiling division, e.g. 10 items at 8 per page give (9/8)+1 = 2 pages, and 8 items give
        // (7/8)+1 = 1.
        return (int) ((float) (items.size() - 1) / columnCount + 1);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Views still in pageViews keep their slot; any other view gets POSITION_NONE, so the
        // pager destroys it and instantiates the new one.
        if (pageViews.contains(object)) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The prebuilt view itself serves as the page key, which isViewFromObject compares by
        // identity.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }
}
