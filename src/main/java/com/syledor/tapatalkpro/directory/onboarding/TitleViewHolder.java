/*
 * Title row holder that clears the view's padding, so the title sits flush with the list edges.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(View view) {
        super(view);
        view.setPadding(0, 0, 0, 0);
    }
}
