/*
 * Row holder that looks up the app-version text view and the content view once, when the row view
 * is created, so that binding code can reuse them without searching the layout again.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

final class AppVersionHolder extends RecyclerView.ViewHolder{

    public TtfTypeTextView appVersionView;
    public View contentView;

    public AppVersionHolder(View itemView) {
        super(itemView);
        this.appVersionView = (TtfTypeTextView) itemView.findViewById(R.id.profile_app_version);
        contentView = itemView.findViewById(R.id.content);
    }
}
