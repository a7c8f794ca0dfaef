/*
 * Feeds a RecyclerView from one mixed list in which plain strings are search history entries, one
 * sentinel string marks a clear-history row, and Topic objects are result cards. The history
 * setters strip every string and put the new entries, plus the sentinel for setHistoryWithClear,
 * ahead of the topics that remain. getItemViewType picks a row kind per element,
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it, while topic cards
 * report clicks back through dispatchCardAction.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.search.SearchInterestViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedActionHandler, AdapterLifecycle
{
    public static int VIEW_TYPE_CLEAR_HISTORY;
    public static int VIEW_TYPE_SUGGESTION;
    public static int VIEW_TYPE_TOPIC;
    public static String TYPE_CLEAR_HISTORY;
    public static String TYPE_SUGGESTION;
    public static String TYPE_TOPIC;
    private BaseForumActivity context;
    private CardActionListener actionListener;
    ItemClickListener arrowClickHandler;
    ItemClickListener deleteClickHandler;
    /**
     * Holds String history entries, the TYPE_CLEAR_HISTORY sentinel and Topic results; every
     * positional method indexes it directly, so positions must stay below its size.
     */
    private List<Object> items;
    private String keyword;
    private LayoutInflater inflater;
    private boolean nightMode;
    /**
     * Chooses the icon on suggestion rows: true shows the delete icon wired to deleteClickHandler,
     * false the arrow icon wired to arrowClickHandler.
     */
    private boolean clearHistoryShown;
    
    public SearchResultsAdapter(final BaseForumActivity context, final CardActionListener actionListener, final ItemClickListener arrowClickHandler, final ItemClickListener deleteClickHandler) {
        this.context = context;
        this.actionListener = actionListener;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<Object>();
        this.nightMode = ThemeSettings.isNightMode(this.context);
        this.keyword = "";
        this.arrowClickHandler = arrowClickHandler;
        this.deleteClickHandler = deleteClickHandler;
    }
    
    /**
     * Casts the element at n to String, so n must point at a history entry or the sentinel; a
     * Topic there throws ClassCastException.
     */
    public final String getHistoryItem(final int n) {
        return (String)this.items.get(n);
    }
    
    /**
     * Acts only when a listener exists and the element at n is a Topic, so history rows are
     * ignored; notifyItemChanged then rebinds that card from the Topic's current state.
     */
    @Override
    public final void dispatchCardAction(final CardActionName cardActionName, final int n) {
        if (this.actionListener != null && this.items.get(n) instanceof Topic) {
            this.actionListener.onCardAction(cardActionName, (Topic)this.items.get(n));
            this.notifyItemChanged(n);
        }
    }
    
    /**
     * Removes the first element equal to o and only for Topic arguments; the full notify runs even
     * when o was not in the list.
     */
    @Override
    public final void removeFeedItem(final Object o) {
        if (o instanceof Topic) {
            if (this.items.contains(o)) {
                this.items.remove(o);
            }
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * The keyword is read only in onCreateViewHolder, where each TopicCardHolder builds its
     * highlighter from it, so holders that already exist keep highlighting the old keyword.
     */
    public final void setKeyword(final String keyword) {
        this.keyword = keyword;
    }
    
    /**
     * The flag is reset before the check, so the next bind uses arrow icons even when the check
     * fails, though then the list stays as it is and no notify runs. Otherwise every string,
     * sentinel included, is removed and the new history goes first: items [a, b, T1] with history
     * [c] become [c, T1].
     */
    public final void setHistory(final ArrayList<String> history) {
        this.clearHistoryShown = false;
        if (StringUtils.isNotEmpty(history)) {
            final Iterator<Object> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            final ArrayList<Object> merged = new ArrayList<Object>();
            merged.addAll(history);
            merged.addAll(this.items);
            this.items.clear();
            this.items.addAll(merged);
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Appends after everything already present, so topics land behind any history rows; a null
     * list is ignored without a notify.
     */
    public final void addTopics(final List<Topic> collection) {
        if (collection != null) {
            this.items.addAll(collection);
            this.notifyDataSetChanged();
        }
    }
    
    public final void clearHistoryItems() {
        if (this.items != null) {
            final Iterator<Object> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * n must be non-negative; positions at or past the end and non-string elements are ignored
     * without a notify. If one string is all that remains it is cleared too: removing h1 from [h1,
     * sentinel] leaves [sentinel], which is dropped, as is a single leftover history entry.
     */
    public final void removeHistoryItem(final int n) {
        if (this.items != null && this.items.size() > n && this.items.get(n) instanceof String) {
            this.items.remove(n);
            if (this.items.size() == 1 && this.items.get(0) instanceof String) {
                this.items.clear();
            }
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Works like setHistory but sets the flag so suggestion rows show delete icons, and places the
     * sentinel between history and topics: history [x, y] with items [T1] gives [x, y, sentinel,
     * T1].
     */
    public final void setHistoryWithClear(final ArrayList<String> history) {
        this.clearHistoryShown = true;
        if (StringUtils.isNotEmpty(history)) {
            final Iterator<Object> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            final ArrayList<Object> merged = new ArrayList<Object>();
            merged.addAll(history);
            merged.add(TYPE_CLEAR_HISTORY);
            merged.addAll(this.items);
            this.items.clear();
            this.items.addAll(merged);
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Keeps only the run of strings at the front and drops everything from the first non-string
     * on, later strings included: [h1, sentinel, T1, h2] becomes [h1, sentinel].
     */
    public final void keepLeadingHistory() {
        if (this.items != null) {
            final ArrayList<Object> list = new ArrayList<Object>();
            for (final Object o : this.items) {
                if (!(o instanceof String)) {
                    break;
                }
                list.add(o);
            }
            this.items.clear();
            this.items.addAll(list);
            this.notifyDataSetChanged();
            return;
        }
    }
    
    public final boolean isEmpty() {
        return this.items.size() == 0;
    }
    
    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }
    
    /**
     * Returns the live list, so edits made through it skip the notify calls and need a refresh
     * afterwards.
     */
    public final List<Object> getItems() {
        return this.items;
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    /**
     * Any string equal to TYPE_CLEAR_HISTORY, even one that arrived as history, becomes the
     * clear-history row; other strings are suggestions and every other element a topic.
     */
    @Override
    public final int getItemViewType(final int n) {
        if (this.items.get(n) instanceof String) {
            if (((String) this.items.get(n)).equals(SearchResultsAdapter.TYPE_CLEAR_HISTORY)) {
                return SearchResultsAdapter.VIEW_TYPE_CLEAR_HISTORY;
            }
            return SearchResultsAdapter.VIEW_TYPE_SUGGESTION;
        }
        else {
            return SearchResultsAdapter.VIEW_TYPE_TOPIC;
        }
    }
    
    @Override
    public final void refresh() {
        this.notifyDataSetChanged();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        if (this.getItemViewType(n) == SearchResultsAdapter.VIEW_TYPE_SUGGESTION) {
            final int n2 = n + 1;
            final int size = this.items.size();
            // The flag is true when the next element is a topic, or when this row is last and its
            // index is below 5: in [h1, h2, T1] row 1 gets true and row 0 false; in [h1, h2] row 1
            // gets true; a row followed by the sentinel gets false.
            boolean b = true;
            if ((n2 >= size || this.getItemViewType(n2) != SearchResultsAdapter.VIEW_TYPE_TOPIC) && (n != this.items.size() - 1 || n >= 5)) {
                b = false;
            }
            ((SearchInterestViewHolder)viewHolder).bind((String) this.items.get(n), b);
            final ImageView imageView = (ImageView)((SearchInterestViewHolder)viewHolder).itemView.findViewById(R.id.searchlist_search_arrowicon);
            // A fresh listener holding this row's n is made on each bind; it stays right because
            // every change made through this adapter's methods notifies and rebinds rows.
            if (this.clearHistoryShown) {
                imageView.setImageResource(ThemeUtil.getDrawableByTheme(TapatalkApp.getInstance().getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
                imageView.setOnClickListener(new HistoryDeleteClickListener(this, n));
            }
            else {
                imageView.setImageResource(ThemeUtil.getDrawableByTheme(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
                imageView.setOnClickListener(new HistoryArrowClickListener(this, n));
            }
        }
        else if (this.getItemViewType(n) == SearchResultsAdapter.VIEW_TYPE_TOPIC) {
            final Object o = this.items.get(n);
            if (o instanceof Topic) {
                final Topic topic = (Topic)o;
                if (viewHolder instanceof TopicCardHolder) {
                    ((TopicCardHolder)viewHolder).bind(topic, this.context.getForumStatus());
                }
            }
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        RecyclerView.ViewHolder viewHolder = null;
        if (n == SearchResultsAdapter.VIEW_TYPE_CLEAR_HISTORY) {
            viewHolder = new ClearHistoryHolder(this.inflater.inflate(R.layout.clear_history_layout, viewGroup, false), this.arrowClickHandler, this.context);
        }
        else if (n == SearchResultsAdapter.VIEW_TYPE_SUGGESTION) {
            viewHolder = new SearchInterestViewHolder(this.inflater.inflate(R.layout.searchlist_search_interestitem, viewGroup, false), this.arrowClickHandler);
        }
        else if (n == SearchResultsAdapter.VIEW_TYPE_TOPIC) {
            final View inflate = this.inflater.inflate(R.layout.card_layout, viewGroup, false);
            final ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            // Topic cards get no bottom margin and a 12dp top margin, applied only when the
            // inflated layout carries margin params.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)layoutParams;
                layoutParams2.bottomMargin = 0;
                layoutParams2.topMargin = DisplayUtils.dpToPx(this.context, 12.0F);
            }
            inflate.setLayoutParams(layoutParams);
            // This adapter is passed as the FeedActionHandler the card's click listeners receive;
            // keyword and theme stay fixed for the holder's life.
            viewHolder = new TopicCardHolder(inflate, this.nightMode, this.keyword, this);
        }
        return viewHolder;
    }
    
    static {
        SearchResultsAdapter.VIEW_TYPE_CLEAR_HISTORY = 0;
        SearchResultsAdapter.VIEW_TYPE_SUGGESTION = 1;
        SearchResultsAdapter.VIEW_TYPE_TOPIC = 2;
        SearchResultsAdapter.TYPE_CLEAR_HISTORY = "type_clear_history";
        SearchResultsAdapter.TYPE_SUGGESTION = "type_suggestion";
        SearchResultsAdapter.TYPE_TOPIC = "type_topic";
    }
}
