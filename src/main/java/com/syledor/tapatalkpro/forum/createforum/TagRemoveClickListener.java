/*
 * Handles a tap on one chosen tag: when the adapter has a listener, it asks the adapter to remove
 * the tag at the position captured when the row was bound. It then hands that same position to the
 * adapter's listener.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Click handler for one tag: removes the tag at the bound position and reports that position to
 * the listener.
 */
final class TagRemoveClickListener implements View.OnClickListener {
    final ChooseTagAdapter adapter;
    final int position;
    final RecyclerView.ViewHolder viewHolder;

    /**
     * One instance is made per bound row and holds that row's adapter, its position at bind time
     * and its holder.
     */
    TagRemoveClickListener(ChooseTagAdapter adapter, int position, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is removed when no listener is set.
        if (this.adapter.listener != null) {
            // The tag is looked up from the position captured at bind time, so that position must
            // still match items when the click arrives.
            this.adapter.removeTag((InterestTag) this.adapter.items3.get(this.position));
            ChooseTagListener listener = this.adapter.listener;
            view = ((TagItemHolder) this.viewHolder).itemView;
            // The listener is told after removeTag has returned, and it gets the captured
            // position, not the holder's current one.
            listener.onChooseTagMoved(this.position);
        }
    }
}
