/*
 * Row holder for a category title. It shows the subforum name, shows a more-action icon only when
 * the subforum has an id, and shows a status icon when the subforum is subscribed.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

public final class SubforumTitleHolder extends RecyclerView.ViewHolder {
    private BaseActivity activity;
    private View unreadView;
    private ImageView statusIcon;

    public TextView titleView;
    public ImageView moreActionIcon;

    public SubforumTitleHolder(View itemView) {
        super(itemView);
        // The view's context must be a BaseActivity, so the row has to be inflated with that
        // activity's context.
        activity = (BaseActivity) itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.subforum_title);
        moreActionIcon = (ImageView) itemView.findViewById(R.id.subforum_title_moreaction_icon);
        statusIcon = (ImageView) itemView.findViewById(R.id.subforum_title_icon);
        this.unreadView = itemView.findViewById(R.id.unreadview);
        // The unread marker is always hidden on title rows.
        unreadView.setVisibility(View.GONE);
        // The background follows the theme: text_white for a light theme, black_2c2e otherwise.
        itemView.setBackgroundColor(ActivityCompat.getColor(activity,
                ThemeSettings.isLightTheme(activity) ? R.color.text_white : R.color.black_2c2e));

    }

    public void bind(final Subforum subforum) {
        titleView.setText(subforum.getName());


        // Rows without a subforum id get no more-action icon; INVISIBLE rather than GONE keeps the
        // icon's space in the layout.
        if (StringUtils.isEmpty(subforum.getSubforumId())){
            moreActionIcon.setVisibility(View.INVISIBLE);
        } else {
            moreActionIcon.setVisibility(View.VISIBLE);
            // A subscribed subforum shows the unsubscribe_action drawable in the status icon;
            // otherwise that icon is hidden but keeps its space.
            if (subforum.isSubscribe()) {
                statusIcon.setImageResource(R.drawable.unsubscribe_action);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
               statusIcon.setVisibility(View.INVISIBLE);
            }
        }

    }
}
