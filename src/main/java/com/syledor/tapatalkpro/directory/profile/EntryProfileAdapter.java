/*
 * Feeds a RecyclerView that lists the rows of a profile screen: each EntryProfileItem's type
 * becomes an integer view type, that number picks the holder and layout that onCreateViewHolder
 * inflates, and onBindViewHolder switches on the same number to fill the row. Most row content
 * does not come from the item itself. Session state comes from UserSession, counts and the avatar
 * from UserInfo2, and labels and drawables from the activity's resources, picked by the current
 * theme. The items list is handed to UserHolder and ImageTextHolder when they are created, so
 * refreshItems changes its contents rather than replacing it. The listener is passed to most
 * holders, and the plain-text rows get their click handler set here during binding.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.DoubledImageSizer;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.view.TkDividerView;
import com.syledor.tools.ImageLoadHelper;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so every holder arrives in onBindViewHolder as a
 * plain ViewHolder and each branch casts it to the class its view type created.
 */
public final class EntryProfileAdapter extends RecyclerView.Adapter {
    /**
     * Public and handed by reference to UserHolder and ImageTextHolder; it has to stay the same
     * object for those holders to keep seeing the current rows, which is why refreshItems copies
     * into it instead of reassigning it.
     */
    public ArrayList<EntryProfileItem> items;
    /**
     * Source of resources, strings and theme checks, the context for the inflater and for dividers
     * built in code, and the activity the join screen is started from.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Forwarded to the user, follow and image-text holders, and called directly by the plain-text
     * rows when they are clicked.
     */
    ProfileItemListener listener;

    /**
     * The list starts empty; rows arrive through refreshItems or by changing the public items
     * list.
     */
    public EntryProfileAdapter(Activity activity, ProfileItemListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.items = new ArrayList<EntryProfileItem>();
        // The inflater is taken once from the activity, so every row layout is inflated with the
        // activity's context and theme.
        this.inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows in place, so the holders that share the list see the new rows.
     */
    public final void refreshItems(ArrayList<EntryProfileItem> newItems) {
        // When the caller passes this same list, clearing it would also empty the source, so
        // addAll would copy nothing and the adapter would be left with no rows.
        if (newItems == items) return;
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        EntryProfileItem item = this.items.get(position);
        // The numbers are not in enum order. onCreateViewHolder and onBindViewHolder switch on
        // these same numbers, so a new item type needs a matching case in all three switches.
        switch (item.getType()) {
            case Profile:
                return 0;
            case UnConfirmEmail:
                return 1;
            case SilentTid:
                return 2;
            case FollowList:
                return 3;
            case Space:
                return 4;
            case NarrowSpace:
                return 5;
            // MiddleSpace shares the spacer holder with Space and NarrowSpace; only the height set
            // in onBindViewHolder differs.
            case MiddleSpace:
                return 23;
            case Setting:
                return 6;
            case PushSetting:
                return 9;
            case FeedSetting:
                return 10;
            case MyPosts:
                return 18;
            case MyResourse:
                return 20;
            case AppVer:
                return 12;
            case SignOut:
                return 13;
            case Vip:
                return 8;
            case ConnectUs:
                return 7;
            case CreateProboardForum:
                return 14;
            case EditProfile:
                return 11;
            case DividerOuter:
                return 15;
            case DividerInner:
                return 16;
            case SectionCPF:
                return 17;
            case AppVersion:
                return 21;
            case SilentTidCard:
                return 22;
            case TellFriends:
                return 24;
            case Groups:
                return 25;
            case MyAccount:
                return 26;
            // Any item type not listed falls back to 16, which onCreateViewHolder turns into a
            // plain TkDividerView with nothing bound, so an unmapped type shows as a divider.
            default:
                return 16;
        }
    }

    /**
     * Picks the holder by the number from getItemViewType; most groups return at once, and the
     * rest assign viewHolder and fall through to the shared return at the end.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type with no case below; each value getItemViewType returns
        // has a case.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                // Profile, UnConfirmEmail and SilentTid share one layout, and the view type is
                // also passed to the holder; onBindViewHolder shows or hides the
                // email-confirmation parts for each variant.
                return new UserHolder(
                        this.inflater.inflate(R.layout.me_item_profile_info, parent, false),
                        this.items,
                        viewType, listener);
            case 3:
                return new FollowHolder(
                        this.inflater.inflate(R.layout.me_item_follow_layout, parent, false),
                        listener);
            case 4:
            case 5:
            case 23:
                // All three spacer types share the me_linear layout; their height is set at bind
                // time, not here.
                return new DividerHolder(
                        this.inflater.inflate(R.layout.me_linear, parent, false));
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 26:
                // Every icon-plus-label row shares one layout, and its label and icon are chosen
                // from the view type in onBindViewHolder.
                return new ImageTextHolder(
                        this.inflater.inflate(R.layout.me_item_image_text, parent, false),
                        this.items, listener);
            case 11:
            case 12:
                // Edit profile and the short app version share a text-only layout.
                return new PlainTextHolder(
                        this.inflater.inflate(R.layout.profile_item_plain_text, parent, false));
            case 22:
                // LoginHolder is the only holder built with the activity as well as its view.
                viewHolder = new LoginHolder(this.activity,
                        this.inflater.inflate(R.layout.silenttidcard_layout, parent, false));
                break;
            case 15:
            case 16:
                // Outer and inner dividers are created in code rather than inflated and get
                // nothing at bind time, so both look the same.
                TkDividerView divider = new TkDividerView(this.activity);
                // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed to wrap
                // the divider; the toString override only defers to the parent.
                viewHolder = new RecyclerView.ViewHolder(divider) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 17:
                viewHolder = new SectionHolder(
                        this.inflater.inflate(R.layout.profile_item_section, parent, false));
                break;
            case 21:
                viewHolder = new AppVersionHolder(
                        this.inflater.inflate(R.layout.profile_item_version, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The item itself is read only to pick the view type and, for plain-text rows, to pass it to
     * the listener on click.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // colorId holds a drawable resource id for the icon rows, not a color, and stays 0 where
        // no case sets it.
        int colorId = 0;
        UserHolder userHolder = null;
        UserInfo2 userInfo = null;
        String text = null;
        ImageTextHolder imageTextHolder = null;
        DividerHolder dividerHolder = null;
        FollowHolder followHolder = null;
        SectionHolder sectionHolder = null;
        PlainTextHolder plainTextHolder = null;
        AppVersionHolder appVersion = null;
        LoginHolder loginHolder = null;

        // The view type is worked out again from the item at this position; it has to match the
        // one that created the holder, or the casts below throw ClassCastException.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            case 2:
                userHolder = (UserHolder) holder;

                // SilentTid: the username is orange, and the confirmation block and description
                // show the profile_notid_detail_text string, with no resend option.
                if (getItemViewType(position) == 2) {
                    userHolder.username.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                    userHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    userHolder.resendEmailLayout.setVisibility(View.GONE);
                    userHolder.confirmDescription.setVisibility(View.VISIBLE);
                    userHolder.confirmDescription.setText(R.string.profile_notid_detail_text);
                } else if (getItemViewType(position) == 1) {
                    // UnConfirmEmail: the username is also orange, the resend option is shown, and
                    // the description is formatted with the session's email address.
                    userHolder.username.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                    userHolder.confirmDescription.setVisibility(View.VISIBLE);
                    userHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    userHolder.resendEmailLayout.setVisibility(View.VISIBLE);
                    String confirmText = String.format(activity.getResources().getString(R.string.me_profile_confrim_email), UserSession.getInstance().getEmail());
                    userHolder.confirmDescription.setText(confirmText);
                } else {
                    // Plain profile: the name color follows the theme, and every confirmation part
                    // is hidden so that a recycled holder does not keep them from an earlier
                    // variant.
                    if (ThemeSettings.isLightTheme(activity)) {
                        userHolder.username.setTextColor(activity.getResources().getColor(
                                R.color.dark_222222));
                    } else {
                        userHolder.username.setTextColor(activity.getResources().getColor(
                                R.color.all_white));
                    }
                    userHolder.confirmDescription.setVisibility(View.GONE);
                    userHolder.resendEmailLayout.setVisibility(View.GONE);
                    userHolder.confirmEmailLayout.setVisibility(View.GONE);
                }
                text = activity.getString(R.string.fav_guest_label).toUpperCase();

                // Themed default avatar, set directly for SilentTid and passed to displayImage for
                // the other two variants.
                int cid = ThemeUtil.getResIdByTheme(activity,
                        R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark);

                if (getItemViewType(position) == 2) {
                    userHolder.avatar
                            .setImageResource(cid);
                } else {
                    // The avatar URL comes from the shared UserInfo2 instance, not from the item.
                    String thumbUrl = UserInfo2.getInstance(activity).getAvatarUrl();
                    int identity = cid;

                    // Load the avatar, falling back to the themed default image
                    ImageLoadHelper.displayImage(thumbUrl,
                            userHolder.avatar, identity, new DoubledImageSizer(userHolder.avatar));
                }
                // The name shown is the session username when logged in and the guest label when
                // neither logged in nor silently logged in. A silent login that has not logged in
                // gets an empty string.
                String userName2 = "";
                if (UserSession.getInstance().isLoggedIn()) {
                    userName2 = UserSession.getInstance().getUsername();
                } else if (!UserSession.getInstance().isSilentLogin()) {
                    userName2 = activity.getString(R.string.fav_guest_label);
                } else {
                    userName2 = "";
                }
                // Assign username to view
                userHolder.username.setText(userName2);

                // The VIP badge never shows on the SilentTid variant; otherwise it follows the
                // session's VIP flag and is hidden in the else branch so recycled rows lose it.
                if (getItemViewType(position) != 2 && UserSession.getInstance().isVip()) {
                    userHolder.vipIcon.setVisibility(View.VISIBLE);
                    userHolder.vipIcon.setImageResource(R.drawable.ic_vip);
                    Activity context = activity;
                    ImageView vipImageView = userHolder.vipIcon;
                    VipBadgeHelper.applyVipStyle(context, vipImageView);
                } else {
                    userHolder.vipIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                followHolder = (FollowHolder) holder;
                // Both counts come from the shared UserInfo2 instance, not from the item at this
                // position.
                userInfo = UserInfo2.getInstance(activity);
                // Assign values to views
                if (ThemeSettings.isLightTheme(activity)) {

                    // A zero count dims its number and its label (grey_cccc in the light theme,
                    // follow_disable_dark in the other), while a non-zero count gets normal text
                    // colors; with 0 followers and 12 following, the follower pair is grey and the
                    // following pair is black in the light theme.
                    if (userInfo.getFollowingCount() == 0) {
                        // Following
                        followHolder.followingNumber
                                .setTextColor(activity.getResources().getColor(R.color.grey_cccc));
                        followHolder.followingText
                                .setTextColor(activity.getResources().getColor(R.color.grey_cccc));
                    } else {
                        followHolder.followingNumber.setTextColor(activity.getResources().getColor(
                                R.color.text_black));
                        followHolder.followingText.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }

                    // Followers
                    if (userInfo.getFollowerCount() == 0) {
                        followHolder.followerNumber
                                .setTextColor(activity.getResources().getColor(R.color.grey_cccc));
                        followHolder.followerText
                                .setTextColor(activity.getResources().getColor(
                                        R.color.grey_cccc));
                    } else {
                        followHolder.followerNumber.setTextColor(activity.getResources().getColor(
                                R.color.text_black));
                        followHolder.followerText.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }

                } else {

                    // The same zero-count rule as the light branch, with white text instead of
                    // black for non-zero counts.
                    if (userInfo.getFollowingCount() == 0) {
                        // Following
                        followHolder.followingNumber
                                .setTextColor(activity.getResources().getColor(
                                        R.color.follow_disable_dark));
                        followHolder.followingText
                                .setTextColor(activity.getResources().getColor(
                                        R.color.follow_disable_dark));
                    } else {
                        followHolder.followingNumber.setTextColor(activity.getResources().getColor(
                                R.color.text_white));
                        followHolder.followingText.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }

                    // Followers
                    if (userInfo.getFollowerCount() == 0) {
                        followHolder.followerNumber
                                .setTextColor(activity.getResources().getColor(
                                        R.color.follow_disable_dark));
                        followHolder.followerText
                                .setTextColor(activity.getResources().getColor(
                                        R.color.follow_disable_dark));
                    } else {
                        followHolder.followerNumber.setTextColor(activity.getResources().getColor(
                                R.color.text_white));
                        followHolder.followerText.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }

                }
                // assign values
                followHolder.followerNumber
                        .setText(FormatUtils.formatInteger(userInfo.getFollowerCount()));
                followHolder.followingNumber.setText(FormatUtils.formatInteger(userInfo.getFollowingCount()));
                // Each area is enabled only when its count is above zero, so with 0 followers the
                // follower area is disabled while the following area stays enabled.
                followHolder.followerArea
                        .setEnabled(userInfo.getFollowerCount() > 0 ? true : false);
                followHolder.followingArea
                        .setEnabled(userInfo.getFollowingCount() > 0 ? true : false);
                break;
            case 4:
            case 5:
            case 23:
                dividerHolder = (DividerHolder) holder;
                // Spacer height, converted from dp with DisplayUtils.dpToPx: Space 10dp,
                // NarrowSpace 14dp, MiddleSpace 16dp.
                int dividerHeight = 0;
                if (getItemViewType(position) == 4) {
                    dividerHeight = DisplayUtils.dpToPx(activity, 10.0f);
                } else if (getItemViewType(position) == 5) {
                    dividerHeight = DisplayUtils.dpToPx(activity, 14.0f);
                } else if (getItemViewType(position) == 23) {
                    dividerHeight = DisplayUtils.dpToPx(activity, 16.0f);
                }
                // New full-width LinearLayout params replace the divider's params on every bind,
                // so a recycled spacer takes the height of its current type.
                dividerHolder.divider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 26:
                imageTextHolder = (ImageTextHolder) holder;
                // Each type picks a label string and, through ThemeUtil, one of two drawables by
                // theme; CreateProboardForum passes the same icon twice, so it looks the same in
                // both themes.
                switch (getItemViewType(position)) {
                    case 14:
                        text = activity.getString(R.string.settings_create_forum_text);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.pb_icon,
                                R.drawable.pb_icon);

                        break;
                    case 6:
                        text = activity.getString(R.string.Settings);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.ic_profile_setting,
                                R.drawable.ic_profile_setting_dark);
                        break;
                    case 8:
                        text = activity.getString(R.string.settings_vip);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.vip_icon,
                                R.drawable.vip_dark_icon);
                        break;
                    case 7:
                        text = activity.getString(R.string.connect_us);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.contact_us_icon,
                                R.drawable.contact_us_dark_icon);
                        break;
                    case 9:
                        text = activity.getString(R.string.settings_pushnotifications);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.ic_profile_notification,
                                R.drawable.ic_profile_notification_dark);
                        break;
                    case 10:
                        text = activity.getString(R.string.settings_edit_feed);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.ic_feedsetting,
                                R.drawable.ic_feedsetting_dark);
                        break;
                    case 11:
                        text = activity.getString(R.string.edit_profile);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.my_post_icon,
                                R.drawable.my_post_dark_icon);
                        break;
                    case 13:
                        text = activity.getString(R.string.ics_slidingmenu_signout);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.sign_out_icon,
                                R.drawable.sign_out_dark_icon);
                        break;
                    case 18:
                        text = activity.getString(R.string.my_posts);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.my_post_icon,
                                R.drawable.my_post_dark_icon);
                        break;
                    case 19:
                        text = activity.getString(R.string.my_history);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.my_history_icon,
                                R.drawable.my_history_dark_icon);
                        break;
                    case 20:
                        text = activity.getString(R.string.my_resourse);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.my_resources_icon,
                                R.drawable.my_resources_dark_icon);
                        break;
                    case 24:
                        text = activity.getString(R.string.tell_a_friend);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.tell_a_friend,
                                R.drawable.tell_a_friend_dark);
                        break;
                    case 25:
                        text = activity.getString(R.string.my_groups);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.profile_icon_groups,
                                R.drawable.profile_icon_groups_dark);
                        break;
                    case 26:
                        text = activity.getString(R.string.my_account);
                        colorId = ThemeUtil.getResIdByTheme(activity,
                                R.drawable.my_account,
                                R.drawable.my_account_dark);
                        break;
                    default:
                        text = "";
                        break;
                }
                // Label and icon are both set on every bind, so nothing from the row a recycled
                // holder showed before stays behind.
                imageTextHolder.imageText.setText(text);
                imageTextHolder.imageTextIcon.setImageResource(colorId);
                break;
            case 11:
            case 12:
                plainTextHolder = (PlainTextHolder) holder;
                text = "";
                switch (getItemViewType(position)) {
                    case 14:
                        text = activity.getString(R.string.settings_create_forum_text);
                        break;
                    case 6:
                        text = activity.getString(R.string.Settings);
                        break;
                    case 8:
                        text = activity.getString(R.string.settings_upgrade_vip);
                        break;
                    case 7:
                        text = activity.getString(R.string.connect_us);
                        break;
                    case 11:
                        text = activity.getString(R.string.edit_profile);
                        break;
                    // AppVer shows the version name here, while the AppVersion row (21) fills the
                    // same app_version string with StringUtils.getFullVersion.
                    case 12:
                        text = activity.getString(R.string.app_version,
                                StringUtils.getVersionName(activity));
                        break;
                    case 13:
                        text = activity.getString(R.string.ics_slidingmenu_signout);
                        break;
                }
                plainTextHolder.plainText.setText(text);
                // The listener is attached again on every bind and captures this bind's position,
                // so a click reports that index and whatever item the shared list holds there at
                // click time.
                plainTextHolder.contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position, items
                                .get(position));
                    }
                });
                break;
            case 21:
                appVersion = (AppVersionHolder) holder;
                appVersion.appVersionView.setText(activity.getString(R.string.app_version,
                        StringUtils.getFullVersion(activity)));
                break;
            // Both divider types were fully built in onCreateViewHolder, so there is nothing to
            // bind.
            case 15:
            case 16:
                break;
            case 17:
                sectionHolder = (SectionHolder) holder;
                // Only SectionCPF uses this holder, so its title is always the create-forum group
                // title.
                switch (getItemViewType(position)) {
                    case 17:
                        text = activity.getString(R.string.settings_create_forum_group_title);
                        break;
                }
                sectionHolder.sectionText.setText(text);
                break;
            case 22:
                loginHolder = (LoginHolder) holder;
                // Each bind gives the card button a new listener that opens ObJoinActivity from
                // this adapter's activity with a fixed string argument; this row does not go
                // through the listener field.
                loginHolder.cardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObJoinActivity.start(EntryProfileAdapter.this.activity, "data_from_entry_profile");
                    }
                });
                break;
        }

    }

}
