/*
 * Shows the inbox as one RecyclerView list holding message items and marker strings side by side.
 * getItemViewType sorts each item into one of four view types, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder fills only message rows, since marker rows carry no
 * per-position data. getItems() returns the live list, and apart from addLoadingFooter the adapter
 * sends no change notices of its own.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.a.b;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.TkViewHolder;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox rows: private messages, conversations and chat rooms (ChatMessage), and the marker rows
 * "mark_read_header" (title with "mark all read"), "loading_footer" (next page loading) and
 * "no_private_messages" (the list is empty). Positions are those of getItems(). The items are also
 * handed to the sticky layout manager, which keeps a header row at the top.
 */
final class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements b {
    /**
     * Markers are matched with equals, so any equal string counts, not just these instances.
     */
    static final String MARK_READ_HEADER = "mark_read_header";
    static final String LOADING_FOOTER = "loading_footer";
    static final String NO_MESSAGES = "no_private_messages";

    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_EMPTY = 4;

    /**
     * Used as the context for inflating rows and resolving theme colours; callback is handed to
     * the message and header holders.
     */
    private final BaseActivity activity;
    private final InboxCallback callback;
    private final ArrayList<Object> items = new ArrayList<Object>();

    InboxAdapter(BaseActivity activity, InboxCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public Object getItemAt(int position) {
        return items.get(position);
    }

    /** A loading row at the end, once. */
    public void addLoadingFooter() {
        // contains compares with equals, so a second call while the footer is present adds
        // nothing. With 10 items, the footer lands at index 10, which is the position notified.
        if (!items.contains(LOADING_FOOTER)) {
            items.add(LOADING_FOOTER);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public List<?> a() {
        // Returns the same list as getItems(), not a copy, so later edits are seen through it too.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ChatMessage) {
            return TYPE_MESSAGE;
        } else if (MARK_READ_HEADER.equals(item)) {
            return TYPE_HEADER;
        } else if (LOADING_FOOTER.equals(item)) {
            return TYPE_FOOTER;
        }
        // Everything else, including NO_MESSAGES, falls here and gets the empty-list text.
        return TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_MESSAGE) {
            return new NotificationViewHolder(inflater.inflate(R.layout.notification_messagetab_layout, parent, false), callback);
        } else if (viewType == TYPE_HEADER) {
            return new MarkReadHeaderViewHolder(inflater.inflate(R.layout.inbox_mark_read_header, parent, false), callback);
        } else if (viewType == TYPE_FOOTER) {
            return new TkViewHolder(inflater.inflate(R.layout.small_loading, parent, false));
        }
        // The empty row is built in code: 24dp padding on each side, centred 15sp text in a colour
        // picked per theme, and full width.
        TextView emptyText = new TextView(activity);
        int padding = DisplayUtils.dpToPx(activity, 24f);
        emptyText.setPadding(padding, padding, padding, padding);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        emptyText.setTextColor(ThemeUtil.getColorByTheme(activity, R.color.all_gray, R.color.text_gray_cc));
        emptyText.setText(R.string.no_pm);
        emptyText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TkViewHolder(emptyText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only TYPE_MESSAGE, given to ChatMessage items, creates this
        // holder; header, footer and empty rows have nothing to bind.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind((ChatMessage) items.get(position));
        }
    }
}
