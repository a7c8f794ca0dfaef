/*
 * Sets the title color from the theme once, at creation; each bind then sets the text and the top
 * padding.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * A section title of a list (the group a set of rows belongs to); titles after the first get a gap
 * above them.
 */
public final class GroupTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public GroupTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setTextColor(ThemeUtil.getColorByTheme(itemView.getContext(), R.color.text_black_3b, R.color.all_white));
    }

    public void bindTitle(int position, String title) {
        titleView.setText(title);
        // Example: position 0 gets a top padding of 0 and any other position gets 12dp converted
        // to pixels; the other three paddings are kept as they are.
        int gap = position == 0 ? 0 : DisplayUtils.dpToPx(itemView.getContext(), 12f);
        itemView.setPadding(itemView.getPaddingLeft(), gap, itemView.getPaddingRight(), itemView.getPaddingBottom());
    }
}
