/*
 * Looks up the two membership checkboxes of the settings row and forwards each change to
 * CreateGroupListener.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tapatalk.fiatforumcom.R;

final class SettingsViewHolder extends RecyclerView.ViewHolder {

    CheckBox memberOnlyCheckBox, memberApproveCheckBox;

    SettingsViewHolder(View itemView, final CreateGroupListener listener) {
        super(itemView);
        memberOnlyCheckBox = (CheckBox) itemView.findViewById(R.id.member_only_radio);
        memberApproveCheckBox = (CheckBox) itemView.findViewById(R.id.member_approve_radio);

        // Android calls this for setChecked changes made in code as well as for taps, so setting
        // the box from code also notifies the listener.
        memberOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onMemberOnlyChanged(isChecked);

            }
        });

        // Member approval is reported separately from members-only, and neither box changes the
        // other here.
        memberApproveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onMemberApproveChanged(isChecked);
            }
        });
    }
}
