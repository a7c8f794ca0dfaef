/*
 * Shows a list of names as tag chips inside a flow layout, one chip per name; ChooseTagAdapter
 * uses it for the row that holds its choose-tag marker.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.ui.ThreadTagView;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class BrandTagsHolder extends RecyclerView.ViewHolder {
    Context context;
    View rootView;
    private FlowLayout flowLayout;

    public BrandTagsHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;
        flowLayout = (FlowLayout) itemView.findViewById(R.id.c2_flowlayout);
    }

    public void setBrandNames(ArrayList<String> brandNames) {
        // Clearing first keeps a rebound holder from stacking old chips; an empty list leaves the
        // layout blank.
        flowLayout.removeAllViews();
        for (String brandName : brandNames) {
            ThreadTagView threadTagView = new ThreadTagView(context);
            threadTagView.setInterestTag(brandName);
            flowLayout.addView(threadTagView);
        }
    }
}
