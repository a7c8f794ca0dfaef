/*
 * Takes the text color from the theme once, at creation. bind sets the keyword and the bottom
 * padding, and a click passes the row's current adapter position to the listener.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * A keyword row of a search list (a suggestion or a past search); a tap on it reports its
 * position.
 */
public final class SearchInterestViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public SearchInterestViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.searchlist_stringtext);
        textView.setTextColor(ThemeUtil.getColorByTheme(itemView.getContext(), R.color.text_black_3b, R.color.all_white));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, or a row that has no adapter position (for example one
                // being removed), the tap is ignored.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    /**
     * @param last the last keyword row: it gets a gap below, before what follows
     */
    public void bind(String keyword, boolean last) {
        textView.setText(keyword);
        // Example: the last row gets 8dp in pixels at the bottom and every other row gets 0, so a
        // reused holder drops a gap it had before.
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(),
                last ? DisplayUtils.dpToPx(itemView.getContext(), 8f) : 0);
    }
}
