/*
 * Holds the title text and bottom spacer views of a section title row, looked up once when the
 * holder is created; titleview is package-visible so code in this package can set the title.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

/**
 * view holder for a section title row
 */
final class SectionTitleViewHolder extends ViewHolder {

    private View blankview;
    TextView titleview;

    public SectionTitleViewHolder(View itemView) {
        super(itemView);
        titleview = (TextView) itemView.findViewById(R.id.sectiontitle_text);
        blankview = itemView.findViewById(R.id.bottom_blankview);
    }
}
