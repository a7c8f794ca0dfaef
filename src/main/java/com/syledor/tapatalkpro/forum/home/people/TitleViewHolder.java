/*
 * Holds a title row's TextView as that row's tag, so getView can tell title views apart and reuse
 * them.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.TextView;

public final class TitleViewHolder {
    public TextView titleView;
    final PeopleOnlineAdapter adapter;

    public TitleViewHolder(PeopleOnlineAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
