/*
 * Holder for the placeholder row shown in place of profile details: an icon with a message below
 * it. The owning adapter builds it and calls one of the three bind methods, chosen by the
 * placeholder string and by whether the profile is public. A tap on the row goes to the listener's
 * lock handler.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class LockedProfileViewHolder extends RecyclerView.ViewHolder {

    private ImageView lockIcon;
    private TtfTypeTextView messageView;
    private Context context;

    public LockedProfileViewHolder(View contentView, final ProfileActionListener listener) {
        super(contentView);
        this.context = contentView.getContext();

        lockIcon = (ImageView) contentView.findViewById(R.id.iv_lock);
        messageView = (TtfTypeTextView) contentView.findViewById(R.id.public_profiles_fragment_nodata_message);

        // With a null listener the row gets no click handler, so taps do nothing.
        if (listener != null)
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLockClick();
                }
            });
    }

    public void bindLocked() {
        // The lock icon has a light and a dark variant, chosen by the current theme.
        lockIcon.setBackgroundResource(ThemeUtil.selectByTheme(context,
                R.drawable.forum_lock, R.drawable.forum_lock_dark));
        messageView.setText(context.getString(R.string.public_profiles_lock));
    }

    public void bindNoAdditionalInfo(boolean isPublic) {
        lockIcon.setBackgroundResource(R.drawable.profile_no_addition);
        // Public profiles and forum profiles use different wording for the same empty state.
        int ms = isPublic ? R.string.public_profile_no_additional : R.string.profile_no_additional;
        messageView.setText(context.getString(ms));
    }

    public void bindNoPermission() {
        lockIcon.setBackgroundResource(ThemeUtil.selectByTheme(context,
                R.drawable.forum_lock, R.drawable.forum_lock_dark));
        messageView.setText(context.getString(R.string.no_permission_feature));
    }
}
