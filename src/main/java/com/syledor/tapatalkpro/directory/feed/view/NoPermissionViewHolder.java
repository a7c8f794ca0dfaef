/*
 * Shows a lock icon and a no-permission message for a feed item, and makes both of them tappable
 * so the user can start logging in.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class NoPermissionViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView iconView;
    private TtfTypeTextView textView;
    public NoPermissionViewHolder(View view) {
        super(view);
        context = view.getContext();
        iconView = (ImageView)view.findViewById(R.id.message_icon);
        textView = (TtfTypeTextView)view.findViewById(R.id.message_text);
    }

    /**
     * Each call sets the lock image and text and puts one new NoPermissionClickListener on both
     * the text and the icon. A rebound holder therefore logs in to the forum given in the latest
     * call.
     */
    public final void bindNoPermission(Activity activity, ForumStatus status) {
        iconView.setImageResource(R.drawable.empty_lock);
        textView.setText(context.getString(R.string.no_permission_feature));
        NoPermissionClickListener listener = new NoPermissionClickListener(this, activity, status);
        textView.setOnClickListener(listener);
        iconView.setOnClickListener(listener);
    }

}
