/*
 * Holds the views of one recommended-person row and turns a tap into a selection toggle. The user
 * is added to or removed from the adapter's selectedUsers list, the follow button is redrawn to
 * match, and the adapter's listener is told the position. The adapter fills these views when
 * binding; the holder only looks them up once and handles clicks.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.fiatforumcom.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarView;
    TextView usernameView;
    FollowButton followButton;
    ImageView vipImageView;
    ImageView tapatalkUserImageView;
    RecommendPeopleAdapter adapter;

    public PersonViewHolder(View itemView, RecommendPeopleAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        vipImageView = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        tapatalkUserImageView = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // NO_POSITION means the row is leaving the list, so there is no item to toggle.
                if (position == RecyclerView.NO_POSITION) return;

                if (adapter != null) {
                    Object item = adapter.items.get(position);
                    // Group title rows hold strings, so only UserBean rows toggle.
                    if (item instanceof UserBean) {
                        UserBean bean = (UserBean) item;
                        if (adapter.selectedUsers.contains(bean)) {
                            adapter.selectedUsers.remove(bean);
                        } else {
                            adapter.selectedUsers.add(bean);
                        }

                        // Only this row is redrawn, and it reads membership after the toggle, so
                        // the button shows the new state.
                        RecommendPeopleAdapter.setFollowState(PersonViewHolder.this, adapter.selectedUsers.contains(bean));

                        if (adapter.personClickListener != null) {
                            adapter.personClickListener.onPersonClick(position);
                        }
                    }
                }
            }
        });
    }
}
