/*
 * Caches the child views of one person row so PeopleOnlineAdapter can rebind a recycled row
 * without calling findViewById again; the adapter stores it as the row view's tag and reads it
 * back on reuse.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tools.image.roundedimageview.RoundedImageView;

public final class PersonViewHolder {
    public FollowButton followButton;
    public TextView forumNameView;
    public TextView usernameView;
    public RoundedImageView avatarView;
    public ImageView vipImage;
    public ImageView tapatalkUserImage;
    public ImageView adminLogo;
    public ImageView moderatorLogo;
    /**
     * Back-reference to the adapter that created the holder, fixed in the constructor.
     */
    final PeopleOnlineAdapter adapter;

    public PersonViewHolder(PeopleOnlineAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
