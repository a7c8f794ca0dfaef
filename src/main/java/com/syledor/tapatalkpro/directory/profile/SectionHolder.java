/*
 * Holder for a section header row; it keeps the header text view and the content view.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class SectionHolder extends RecyclerView.ViewHolder {

    TextView sectionText;

    private View contentView;

    public SectionHolder(View itemView) {
        super(itemView);
        sectionText = (TextView) itemView.findViewById(R.id.profile_item_section_tv);
        contentView = itemView.findViewById(R.id.content);
    }
}
