/*
 * Binds the person rows inside a user card. Items come straight from the owning UserCardHolder's
 * users field, so a new list assigned there is picked up on the next refresh. Each row shows an
 * avatar and a username. It also shows a forum name only on global cards without follow buttons,
 * at most one of two badges, and a follow state read from either a per-forum store or the local
 * database.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

final class UserAdapter extends RecyclerView.Adapter {
    final UserCardHolder owner;

    UserAdapter(UserCardHolder owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        // owner.users is assigned only by bindUsers. The adapter must therefore be created after
        // the list is set, as UserCardHolder.bindUsers does.
        return owner.users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PersonViewHolder personViewHolder = (PersonViewHolder) viewHolder;
        UserBean userBean = owner.users.get(position);
        ImageLoader.loadAvatar(userBean.getForumAvatarUrl(), personViewHolder.avatarView, personViewHolder.defaultAvatarRes);
        personViewHolder.usernameView.setText(userBean.getForumUsername());
        // Example: a global card with showFollow false shows the forum name. A global card with
        // follow buttons, or any per-forum card, hides it.
        if (personViewHolder.adapter.isGlobal && !personViewHolder.adapter.showFollow) {
            personViewHolder.forumNameView.setVisibility(View.VISIBLE);
            personViewHolder.forumNameView.setText(userBean.getForumName());
        } else {
            // Every branch sets visibility explicitly, because a recycled holder keeps whatever
            // its previous row set.
            personViewHolder.forumNameView.setVisibility(View.GONE);
        }
        // The VIP badge takes precedence. A VIP for whom isTapaUser is also true shows only the
        // VIP badge.
        if (userBean.isVip()) {
            personViewHolder.vipImageView.setVisibility(View.VISIBLE);
            personViewHolder.tapaUserImageView.setVisibility(View.GONE);
            VipBadgeHelper.showVipBadge(personViewHolder.adapter.context, personViewHolder.vipImageView);
        } else {
            personViewHolder.vipImageView.setVisibility(View.GONE);
            if (userBean.isTapaUser()) {
                personViewHolder.tapaUserImageView.setVisibility(View.VISIBLE);
            } else {
                personViewHolder.tapaUserImageView.setVisibility(View.GONE);
            }
        }
        // With follow buttons and a forum status, the state comes from FollowUserStore, keyed by
        // the forum id, the status's user id converted to int, and the user's fuid. Otherwise
        // DaoManager's isFollowingUser decides from the UserBean.
        if (personViewHolder.adapter.showFollow && personViewHolder.adapter.forumStatus != null) {
            personViewHolder.followButton.setFollow(FollowUserStore.isFollowing(
                    personViewHolder.adapter.forumStatus.getId(),
                    StringUtils.toInt(personViewHolder.adapter.forumStatus.getUserId()),
                    userBean.getFuid()));
        } else {
            personViewHolder.followButton.setFollow(DaoManager.getInstance().isFollowingUser(userBean));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent to get its layout params, but it is not attached,
        // because RecyclerView attaches rows itself.
        return new PersonViewHolder(owner, LayoutInflater.from(owner.context).inflate(R.layout.layout_person_item, viewGroup, false));
    }
}
