/*
 * Drives one tab of the search screen as a single RecyclerView whose rows are rebuilt from two
 * lists the tab owns: keyword suggestions and result sections. Every change (search, reset,
 * setPreview, setResults, showSection) edits one of those lists and then calls
 * RowsAdapter.rebuild, which flattens them into rows: keywords first, then for each section its
 * title row and its results. Subclasses supply startSearch, describe and onResultClick, and feed
 * answers back through showSection, which drops answers for a key that is no longer current. Row
 * taps come back through onItemClick, which either settles the keyword on the container activity
 * or hands the result to the subclass.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the search screen. While the user types it shows keyword suggestions (or, with an empty
 * field, the past searches) above its results; a chosen keyword settles the search and the
 * suggestions go. Results come in sections (a forum and what was found there); a tab may show
 * placeholder sections (previews) until its results arrive.
 */
public abstract class SearchTab extends BaseLifecycleFragment implements ItemClickListener {
    /**
     * Set in onActivityCreated unless something assigned it earlier; while it is null, search
     * clears rows but starts no search.
     */
    protected TKSearchContainerActivity activity;
    /**
     * The current key, never null because search maps null to ""; showSection compares every
     * answer's key with it.
     */
    protected String keyword = "";
    private RecyclerView recyclerView;
    /**
     * Created with the fragment, before any view exists, so the list setters can rebuild rows even
     * before onCreateView attaches it.
     */
    private final RowsAdapter adapter = new RowsAdapter(this);
    /**
     * Suggestion texts shown as the first rows; reset empties it once a keyword is chosen.
     */
    private final ArrayList<String> keywords = new ArrayList<String>();
    /**
     * Result blocks in display order; showSection replaces one of the same source in place,
     * otherwise appends.
     */
    private final ArrayList<Section> sections = new ArrayList<Section>();

    /** Starts this tab's search for the keyword (not empty); results come to showSections. */
    protected abstract void startSearch(String key);

    /** A result row was tapped (the view tells the follow button from the row). */
    protected abstract void onResultClick(View view, Object item, Section section);

    /** The layout row type of a result item: a group card or a text row. */
    protected boolean isGroupCard(Object item) {
        // By default only TapatalkForum items get the group card; any other item is drawn as a
        // text row through describe.
        return item instanceof TapatalkForum;
    }

    /** Title and second line of a result shown as a text row. */
    protected abstract String[] describe(Object item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, without a layout file, and fills its parent.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Rows built before the view existed show at once, as the adapter already holds them.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TKSearchContainerActivity, or this cast throws.
        if (activity == null) {
            activity = (TKSearchContainerActivity) getActivity();
        }
    }

    public void search(String key) {
        keyword = key == null ? "" : key;
        // Old sections go at once, so the previous key's results vanish before the new search
        // answers; keyword rows stay.
        sections.clear();
        adapter.rebuild();
        // An empty key only clears. For example, search(null) sets keyword to "" and leaves just
        // the suggestion rows.
        if (keyword.length() > 0 && activity != null) {
            startSearch(keyword);
        }
    }

    /** The search is settled: the suggestions go, the results stay. */
    public void reset() {
        keywords.clear();
        adapter.rebuild();
    }

    /** Placeholder sections (one per forum) shown until the results come. */
    public void setPreview(List<SearchResult> previews) {
        // Previews replace every section; a later showSection for the same forum then takes the
        // placeholder's place, because sameSource compares the forum.
        sections.clear();
        if (previews != null) {
            for (SearchResult preview : previews) {
                // Each placeholder has no items, so it shows only its title row.
                sections.add(new Section(preview.getForum(), sectionTitle(preview.getForum()), new ArrayList<Object>()));
            }
        }
        adapter.rebuild();
    }

    /** Keyword suggestions, or past searches. */
    public void setResults(List<?> words) {
        keywords.clear();
        if (words != null) {
            for (Object word : words) {
                // Entries need not be strings; each is turned into text with String.valueOf.
                keywords.add(String.valueOf(word));
            }
        }
        adapter.rebuild();
    }

    /**
     * Shows a section of results for the key, in place of the section (or placeholder) of the same
     * forum; results for an older key are dropped.
     */
    protected void showSection(String key, TapatalkForum forum, String title, List<?> items) {
        // Answers for a key the user has since replaced change nothing. For example, with keyword
        // "cars", an answer for "car" returns here.
        if (!keyword.equals(key)) {
            return;
        }
        // items is copied, so later changes to the caller's list don't reach the rows; items must
        // not be null, because the ArrayList copy constructor throws on null.
        Section section = new Section(forum, title == null ? sectionTitle(forum) : title, new ArrayList<Object>(items));
        // A match keeps its place in the order. For example, with previews A, B, C, an answer for
        // B puts B's results between A and C.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).sameSource(section)) {
                sections.set(i, section);
                adapter.rebuild();
                return;
            }
        }
        // A source without an earlier section or placeholder is added at the end.
        sections.add(section);
        adapter.rebuild();
    }

    protected String sectionTitle(TapatalkForum forum) {
        // Sections without a forum (app-wide results) take the directory result title.
        return forum != null ? forum.getName() : getString(R.string.search_directory_result);
    }

    protected void refreshRows() {
        // Redraws the existing rows without rebuilding them from the lists.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // getRow gives null for a position out of range, so such a tap matches neither branch and
        // does nothing; title rows do nothing either.
        Object row = adapter.getRow(position);
        if (row instanceof Keyword) {
            // The chosen text goes to the container with a second argument of true, and the search
            // history is saved after it.
            activity.setKeyword(((Keyword) row).text, true);
            activity.saveSearchHistory();
        } else if (row instanceof Result) {
            // The section goes along so the subclass knows which forum the result came from.
            onResultClick(view, ((Result) row).item, ((Result) row).section);
        }
    }

    /** A forum's block of results; forum is null for app-wide results. */
    protected static final class Section {
        final TapatalkForum forum;
        final String title;
        final ArrayList<Object> items;

        Section(TapatalkForum forum, String title, ArrayList<Object> items) {
            this.forum = forum;
            this.title = title;
            this.items = items;
        }

        public TapatalkForum getForum() {
            return forum;
        }

        /**
         * Forum sections match by forum equality, and two forum-less sections match by title (two
         * null titles match). A forum section never matches a forum-less one, whatever the titles.
         */
        boolean sameSource(Section other) {
            if (forum != null || other.forum != null) {
                return forum != null && forum.equals(other.forum);
            }
            return title == null ? other.title == null : title.equals(other.title);
        }
    }

    /**
     * A wrapper, so that a suggestion row is told apart by type from result items, which are plain
     * Objects.
     */
    static final class Keyword {
        final String text;

        Keyword(String text) {
            this.text = text;
        }
    }

    /**
     * Pairs an item with its section so a tap can report both.
     */
    static final class Result {
        final Object item;
        final Section section;

        Result(Object item, Section section) {
            this.item = item;
            this.section = section;
        }
    }

    /** A two-line text row of a result. */
    static final class TextRowHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        TextRowHolder(LinearLayout row, TextView titleView, TextView subtitleView) {
            super(row);
            this.titleView = titleView;
            this.subtitleView = subtitleView;
        }
    }

    /** Keyword rows, then each section's title and its results. */
    static final class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_KEYWORD = 1;
        private static final int TYPE_TITLE = 2;
        private static final int TYPE_GROUP = 3;
        private static final int TYPE_TEXT = 4;

        private final SearchTab tab;
        /**
         * Flat list of Keyword, Section (title row) and Result objects, rebuilt in full on every
         * change.
         */
        private final ArrayList<Object> rows = new ArrayList<Object>();

        RowsAdapter(SearchTab tab) {
            this.tab = tab;
        }

        /**
         * For example, 2 keywords and one section with 3 items give 6 rows: 2 keyword rows, 1
         * title row and 3 results. The whole list is redrawn each time.
         */
        void rebuild() {
            rows.clear();
            for (String word : tab.keywords) {
                rows.add(new Keyword(word));
            }
            for (Section section : tab.sections) {
                rows.add(section);
                for (Object item : section.items) {
                    // "search_fake_card" marks a section still waiting for its results.
                    if (!"search_fake_card".equals(item)) {
                        // A skipped marker still leaves its section's title row, so a waiting
                        // section shows just its title.
                        rows.add(new Result(item, section));
                    }
                }
            }
            notifyDataSetChanged();
        }

        Object getRow(int position) {
            return position >= 0 && position < rows.size() ? rows.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof Keyword) {
                return TYPE_KEYWORD;
            } else if (row instanceof Section) {
                return TYPE_TITLE;
            }
            // Any row that is neither a keyword nor a section is a Result, and the subclass picks
            // its card from the item.
            return tab.isGroupCard(((Result) row).item) ? TYPE_GROUP : TYPE_TEXT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_KEYWORD) {
                return new SearchInterestViewHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), tab);
            } else if (viewType == TYPE_TITLE) {
                return new GroupTitleViewHolder(inflater.inflate(R.layout.layout_group_title, parent, false));
            } else if (viewType == TYPE_GROUP) {
                return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false),
                        tab, RecommendedGroupViewHolder.GroupChannel.NULL);
            }
            // Text rows are built in code: a vertical padded column with a title and a subtitle.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp on each side, and half that (6 dp) above and below.
            int padding = DisplayUtils.dpToPx(parent.getContext(), 12f);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // ThemeUtil picks one of the two colors by the current theme.
            title.setTextColor(ThemeUtil.getColorByTheme(parent.getContext(), R.color.text_black_3b, R.color.all_white));
            TextView subtitle = new TextView(parent.getContext());
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitle.setTextColor(ThemeUtil.getColorByTheme(parent.getContext(), R.color.all_gray, R.color.text_gray_cc));
            row.addView(title);
            row.addView(subtitle);
            final TextRowHolder holder = new TextRowHolder(row, title, subtitle);
            // The position is read at tap time, since RecyclerView reuses the holder for other
            // rows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the row is being removed or the data has just changed;
                    // such taps are dropped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        tab.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (holder instanceof SearchInterestViewHolder) {
                // A keyword is last when no row follows it or the next row isn't a keyword. For
                // example, with 2 keywords, position 1 is last.
                boolean last = position + 1 >= rows.size() || !(rows.get(position + 1) instanceof Keyword);
                ((SearchInterestViewHolder) holder).bind(((Keyword) row).text, last);
            } else if (holder instanceof GroupTitleViewHolder) {
                ((GroupTitleViewHolder) holder).bindTitle(position, ((Section) row).title);
            } else if (holder instanceof RecommendedGroupViewHolder) {
                ((RecommendedGroupViewHolder) holder).bindForum(((Result) row).item);
            } else if (holder instanceof TextRowHolder) {
                // describe must return at least two entries; a null or empty second entry hides
                // the subtitle line.
                String[] lines = tab.describe(((Result) row).item);
                ((TextRowHolder) holder).titleView.setText(lines[0]);
                ((TextRowHolder) holder).subtitleView.setText(lines[1]);
                ((TextRowHolder) holder).subtitleView.setVisibility(lines[1] == null || lines[1].length() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
