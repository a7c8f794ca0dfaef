/*
 * Caches a feed action row's label and icon views plus the owning adapter, so getView can refill a
 * recycled row without repeated findViewById lookups.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class ViewHolder {
    final FeedActionAdapter adapter;
    TextView nameView;
    ImageView iconView;

    ViewHolder(FeedActionAdapter adapter, View root) {
        this.adapter = adapter;
        this.nameView = (TextView) root.findViewById(R.id.item_name);
        this.iconView = (ImageView) root.findViewById(R.id.item_icon);
    }
}
