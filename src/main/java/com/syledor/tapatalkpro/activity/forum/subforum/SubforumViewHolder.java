/*
 * Row holder for a subforum list that shows a topic count as its title text. The title is themed
 * once at construction, and the mark-read icon is kept hidden.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public final class SubforumViewHolder extends RecyclerView.ViewHolder {

    public Context     context;
    public TextView    titleName;
    public ImageView   markRead;

    public SubforumViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        titleName = ((TextView) itemView.findViewById(R.id.title_name));
        ThemeUtil.setTextColorByTheme(context, titleName, ThemeSettings.isLightTheme(context));

        markRead = (ImageView) itemView.findViewById(R.id.mark_read);
        markRead.setVisibility(View.GONE);
    }

    public final void setTopicCount(int topicNum) {
        // Hidden on every bind as well as in the constructor.
        markRead.setVisibility(View.GONE);
        // Only counts above 1 use the plural string, while 1, 0 and negatives use the singular;
        // for example, 0 gives "0 " followed by the singular topic string.
        if (topicNum > 1) {
            titleName.setText(topicNum + " " + context.getString(R.string.topics));
        } else {
            titleName.setText(topicNum + " " + context.getString(R.string.topic));
        }
    }
}
