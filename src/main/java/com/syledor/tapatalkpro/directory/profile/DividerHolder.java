/*
 * Holder for a divider row; it keeps the root LinearLayout and the inner divider view, which
 * binding code can reach in this package.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tapatalk.fiatforumcom.R;

public final class DividerHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;
    View divider;

    public DividerHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView;
        divider = itemView.findViewById(R.id.view);
    }

}
