/*
 * Feeds the profile screen's list by extending the feed adapter with extra row kinds, each chosen
 * by the class of the item: a user header, name/value detail maps, forum cards, public-profile
 * headers, section titles and placeholder strings. getItemViewType turns an item into a numeric
 * type, onCreateViewHolder builds the matching holder and wires it to the adapter's listeners, and
 * onBindViewHolder fills it from the item and the host fragment's flags and forum status. The
 * follow state given to setFollowInfo decides both how the header looks and which follow callback
 * a tap fires. Holders created before setCallbacks or setActionListener is called keep the
 * listener they were given.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public final class ProfileAdapter extends FeedAdapter {
    /**
     * ProfileForumViewHolder captures this when it is created, but forum cards read it only at
     * click time.
     */
    ForumClickListener forumClickListener;
    private ProfileFragment host;
    private ProfileCallbacks callbacks;
    private ProfileActionListener actionListener;
    /**
     * Null until setFollowInfo is called, and a null value counts as not following.
     */
    private ProfilesCheckFollowBean checkFollowBean;
    private OnAvatarClickListener avatarClickListener;
    private OnFollowClickListener followClickListener;
    private OnChatClickListener chatClickListener;

    public interface OnAvatarClickListener {
        void onPublicAvatarClick();

        void onForumAvatarClick();
    }

    public interface OnFollowClickListener {
        void onFollow(ForumUser user);

        void onUnFollow(ForumUser user);
    }

    public interface OnChatClickListener {
        void onChat(ForumUser user);

        void onApprove(ForumUser user);

        void onLoginRequired();
    }

    /**
     * The header's actions: the primary one follows or unfollows the shown user, depending on the
     * follow state last set through setFollowInfo; the secondary one opens a chat.
     */
    private final class HeaderActions implements ProfileCallbacks, ProfileActionListener {
        @Override
        public void onPrimaryAction() {
            if (followClickListener == null) return;
            // With no follow state known, a tap follows.
            if (checkFollowBean != null && checkFollowBean.isIs_following()) {
                // headerUser() returns null when the list holds no ForumUser, and the listener
                // then gets null.
                followClickListener.onUnFollow(headerUser());
            } else {
                followClickListener.onFollow(headerUser());
            }
        }

        @Override
        public void onSecondaryAction() {
            if (chatClickListener != null) chatClickListener.onChat(headerUser());
        }

        @Override
        public void onAvatarClick() {
            if (avatarClickListener == null) return;
            // The host's public-profile flag decides which of the two avatar handlers runs.
            if (host.isPublicProfile) {
                avatarClickListener.onPublicAvatarClick();
            } else {
                avatarClickListener.onForumAvatarClick();
            }
        }

        @Override
        public void onApproveClick() {
            if (chatClickListener != null) chatClickListener.onApprove(headerUser());
        }

        @Override
        public void onLoginRequired() {
            if (chatClickListener != null) chatClickListener.onLoginRequired();
        }

        /** A locked or empty forum profile asks a guest to log in. */
        @Override
        public void onLockClick() {
            // The tap acts only on a forum profile whose status is known and not logged in; public
            // profiles and logged-in users ignore it.
            if (!host.isPublicProfile && host.forumStatus != null && !host.forumStatus.isLogin()) {
                onLoginRequired();
            }
        }
    }


    /**
     * Both callback fields start out as the same HeaderActions instance, so header and placeholder
     * taps go to the three listener setters below unless setCallbacks or setActionListener
     * replaces them.
     */
    public ProfileAdapter(ProfileFragment fragment, ForumStatus forumStatus) {
        super(fragment.getActivity(), forumStatus);
        this.host = fragment;
        HeaderActions headerActions = new HeaderActions();
        this.callbacks = headerActions;
        this.actionListener = headerActions;
    }

    /** The user shown in the header row, or null when there is none. */
    private ForumUser headerUser() {
        // Linear scan that returns the first ForumUser anywhere in the list, not only at position
        // 0.
        for (Object item : getItems()) {
            if (item instanceof ForumUser) return (ForumUser) item;
        }
        return null;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.followClickListener = listener;
    }

    public void setOnChatClickListener(OnChatClickListener listener) {
        this.chatClickListener = listener;
    }

    @Override
    public final Object getItem(int position){
        return super.getItem(position);
    }

    public void setCallbacks(ProfileCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setActionListener(ProfileActionListener listener){
        this.actionListener = listener;
    }

    public void setForumClickListener(ForumClickListener listener){
        this.forumClickListener = listener;
    }

    /**
     * Only position 0 is redrawn, so the new state reaches the header only when the header is the
     * first row; an empty list gets no notify.
     */
    public void setFollowInfo(ProfilesCheckFollowBean bean){
        this.checkFollowBean = bean;
        if(getItems().size() > 0)
            notifyItemChanged(0);
    }

    /**
     * A detail row is last in its group when it is the final row or the next row has another type.
     * For example, types [3001, 3003, 3003, 3004] give true only at position 2, and any other type
     * gives false.
     */
    public boolean isLastInGroup(int position) {
        if (getItemViewType(position) != 3003)
            return false;

        if (position == getItemCount() - 1)
            return true;

        if (position < getItemCount() - 1)
            return getItemViewType(position + 1) != 3003;

        return false;
    }

    @Override
    public final int getItemViewType(int position) {
        // Order matters: a map that has a "tk-forums" key becomes a section title before any other
        // map is taken as a name/value row.
        if (super.getItem(position) instanceof HashMap) {
            HashMap map = (HashMap) super.getItem(position);
            if(map.containsKey("tk-forums")) return 3008;
            return 3003;
        }
        if (super.getItem(position) instanceof ForumUser) {
            return 3001;
        }
        if (super.getItem(position) instanceof TapatalkForum) {
            return 3004;
        }
        if (super.getItem(position) instanceof PublicProfilesBean) {
            return 3006;
        }
        // Any String item becomes a placeholder row, and its text picks the message in
        // onBindViewHolder.
        if (super.getItem(position) instanceof String || "profile_no_additional".equals(super.getItem(position)))
            return 3007;
        // Items of any other class fall back to the feed adapter's own types.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the holder to the class onCreateViewHolder built for that type, so the
        // two methods must stay in step.
        switch (getItemViewType(position)){
            case 3001:
                ((FeedItem) holder).bind((ForumUser) super.getItem(position), checkFollowBean, host.isMyProfile, host.forumStatus);
                break;
            case 3004:
                ((RecommendedGroupViewHolder) holder).bindForum(super.getItem(position));
                break;
            case 3003:
                UserInfoViewHolder userInfoViewHolder = (UserInfoViewHolder) holder;
                HashMap<String, String> profile = (HashMap<String, String>) super.getItem(position);
                // The map's "name" and "value" entries fill the row, and the divider is hidden on
                // the last row of a group.
                userInfoViewHolder.bind(profile.get("name"), profile.get("value"), isLastInGroup(position));
                break;
            case 3006:
                ((FeedItem) holder).bind((PublicProfilesBean) super.getItem(position), host.isMyProfile);
                break;
            case 3005:
                HashMap<Object, Object> item = (HashMap<Object, Object>) getItems().get(position);
                ArrayList<String> forumsUrl = (ArrayList<String>) item.get("tk-forums");
                String api = (String) item.get("username");
                ((ProfileForumViewHolder) holder).bind(forumsUrl, api);
                break;
            case 3007:
                LockedProfileViewHolder locked = (LockedProfileViewHolder) holder;
                // The string "profile_no_additional" shows the empty-info message. Any other
                // string shows the lock on public profiles and the no-permission message on forum
                // profiles.
                if (host.isPublicProfile) {
                    if (((String) super.getItem(position)).equals("profile_no_additional"))
                        locked.bindNoAdditionalInfo(true);
                    else
                        locked.bindLocked();
                } else {
                    if (((String) super.getItem(position)).equals("profile_no_additional"))
                        locked.bindNoAdditionalInfo(false);
                    else {
                        host.getDisplayName();
                        ForumStatus status = host.forumStatus;
                        locked.bindNoPermission();
                    }
                }
                break;
            case 3008:
                // The "username" entry must be non-null, because the title holder uppercases it.
                HashMap<Object, Object> trendingData = (HashMap<Object, Object>) getItems().get(position);
                String username = (String) trendingData.get("username");
                ((GoogleTrendingViewHolder) holder).bindFollowedBy(username);
                break;
        }
        // The feed adapter's own bind runs after every branch, including the profile-specific
        // types.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated with the host fragment's activity as context, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(host.activity);
        if (3003 == viewType) {
            View view = inflater.inflate(R.layout.userinfo_item, parent, false);
            return new UserInfoViewHolder(view);
        } else if (3001 == viewType || 3006 == viewType) {
            View view = inflater.inflate(R.layout.profile_user_new, parent, false);
            // The user header and the public-profile header share one layout; the boolean tells
            // the holder which of the two it shows.
            return new FeedItem(view, 3006 == viewType, actionListener, callbacks);
        } else if (3004 == viewType) {
            ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(final View childView, final int position) {
                    // The item is read again at click time, and a position that no longer holds a
                    // forum is ignored.
                    Object item = getItem(position);
                    if (!(item instanceof TapatalkForum)) return;
                    final TapatalkForum forum = ((TapatalkForum) item);

                    // A tap anywhere except the follow icon opens the forum, so forumClickListener
                    // must be set by then.
                    if (childView.getId() != R.id.follow_icon) {
                        forumClickListener.onForumClick(forum);
                        return;
                    }

                    if (forum == null) return;

                    // The forum is tagged with the "Profile" channel, an event is logged under a
                    // channel picked by site type (3 gives "Blog", any other value "Forum"), and
                    // then the follow request is sent.
                    forum.setChannel("Profile");
                    ForumFollowRequest request = new ForumFollowRequest(activity);
                    final String channel = forum.getSiteType() == 3 ? "Blog" : "Forum";
                    request.sendEvent("SearchEntryView", channel, channel, -1);
                    request.follow(forum)
                            .compose(((BaseActivity) activity).<Boolean>bindToLifecycle())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Boolean isSuccess) {
                                    // Only a true result redraws the card; errors and false
                                    // results leave it unchanged.
                                    if (isSuccess) notifyItemChanged(position);
                                }
                            });
                }
            };

            return new RecommendedGroupViewHolder(
                    inflater.inflate(R.layout.layout_recommended_group, parent, false),
                    listener, -1, -2, RecommendedGroupViewHolder.GroupChannel.PROFILE);
        } else if (3005 == viewType) {
            return new ProfileForumViewHolder(inflater.inflate(R.layout.profile_forum, parent, false), forumClickListener);
        } else if (3007 == viewType) {
            // Placeholder rows send taps to actionListener, whose default asks logged-out users on
            // forum profiles to log in.
            return new LockedProfileViewHolder(inflater.inflate(R.layout.public_profile_nodata_view, parent, false), actionListener);
        } else if (3008 == viewType) {
            return new GoogleTrendingViewHolder(inflater.inflate(R.layout.profile_forum_section_title, parent, false));
        }
        // Types not handled here use the feed adapter's holders.
        return super.onCreateViewHolder(parent, viewType);
    }
}
