/*
 * Holds the views of the user row and wires its clicks from the row type given when the holder is
 * created. Avatar and camera taps reach the profile listener through listeners that resolve the
 * row's adapter position. The resend-email area is wired for only one type.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class UserHolder extends RecyclerView.ViewHolder {

    private View contentView;
    private ImageView cameraIcon;
    ImageView avatar;
    TtfTypeTextView username;
    ImageView vipIcon;
    LinearLayout confirmEmailLayout;
    RelativeLayout resendEmailLayout;
    TtfTypeTextView confirmDescription;
    /**
     * items is shared with AvatarClickListener, which indexes it by this holder's adapter
     * position, so it must match the adapter's rows.
     */
    public UserHolder(View itemView, ArrayList<EntryProfileItem> items, int type, ProfileItemListener listener) {
        super(itemView);
        contentView = itemView.findViewById(R.id.fl_content);
        avatar = (ImageView) itemView.findViewById(R.id.rv_avatar);
        cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
        username = (TtfTypeTextView) itemView.findViewById(R.id.ttv_username);
        vipIcon = (ImageView) itemView.findViewById(R.id.profile_vip);
        confirmEmailLayout = (LinearLayout) itemView.findViewById(R.id.ll_confirm_email);
        resendEmailLayout = (RelativeLayout) itemView.findViewById(R.id.ll_resend_confirm_email);
        confirmDescription = (TtfTypeTextView) itemView.findViewById(R.id.ttv_confirm_description);
        // Type 2 clears the avatar click handler and hides the camera icon, so that row offers no
        // avatar or camera action.
        if (type == 2) {
            avatar.setOnClickListener(null);
            cameraIcon.setVisibility(View.GONE);
        } else {
            avatar.setOnClickListener(new AvatarClickListener(this, listener, items));
            cameraIcon.setVisibility(View.VISIBLE);
            cameraIcon.setOnClickListener(new CameraClickListener(this, listener));
            // Only type 1 gets a resend-email handler; for other types the area keeps whatever its
            // layout sets.
            if (type == 1)
                resendEmailLayout.setOnClickListener(new ResendEmailClickListener(this, listener));
        }
    }
}
