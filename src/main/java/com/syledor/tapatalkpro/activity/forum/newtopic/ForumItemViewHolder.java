/*
 * Row holder for a forum item, looking up its icon and description views once at creation so
 * binding code can set them without further view searches.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class ForumItemViewHolder extends RecyclerView.ViewHolder {
    TextView description;
    ImageView icon;

    public ForumItemViewHolder(View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.subforum_item_forumicon);
        description = (TextView) itemView.findViewById(R.id.description);
    }
}
