/*
 * Shows one user row: avatar, display name, email, a VIP or app-user badge, and a FollowButton
 * showing follow or invite state. The constructor looks up the views once, picks the default
 * avatar by theme and relabels the button in invite mode. It forwards clicks on both the button
 * and the whole row to the ItemClickListener with the adapter position. The listener tells the two
 * apart by whether the clicked view is a FollowButton. bindUser fills the row on each bind, using
 * highlightMatches to color the search text.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PersonViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private FollowButton followButton;
    private TextView usernameView;
    private ImageView vipView;
    private TextView forumNameView;
    private Context context;
    private ImageView tapaUserView;
    /**
     * Chosen once per holder from the theme at creation, so a holder keeps its placeholder after a
     * theme change.
     */
    private int defaultAvatarRes;
    private boolean inviteMode;

    @SuppressLint("SetTextI18n")
    PersonViewHolder(View itemView, boolean inviteMode, final ItemClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.inviteMode = inviteMode;
        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        vipView = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        tapaUserView = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        defaultAvatarRes = ThemeSettings.isLightTheme(itemView.getContext())? R.drawable.default_avatar:R.drawable.default_avatar_dark;

        // The button shows in both modes; only its labels differ.
        followButton.setVisibility(View.VISIBLE);
        // Follow mode keeps the FollowButton's default labels.
        if (inviteMode) {
            followButton.setInitText("INVITE");
            followButton.setDoneText("INVITED");
        }
        if (listener != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating;
                    // such a click is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }


                }
            });
            // A row click passes the row view, not the button, which is how the adapter knows to
            // open a profile.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());

                }
            });
        }
    }

    /**
     * An empty search sets the plain text. Example: text "Banana" and search "an" give two colored
     * spans, [1,3) and [3,5), because find continues after each match.
     */
    private void highlightMatches(TextView textView, CharSequence fullText, String allWords) {
        if (StringUtils.isEmpty(allWords)) {
            textView.setText(fullText);
            return;
        }
        SpannableString spannable = new SpannableString(fullText);
        // the search text is matched literally, not as a regular expression
        Matcher matcher = Pattern.compile(Pattern.quote(allWords),
                Pattern.CASE_INSENSITIVE).matcher(fullText);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(
                    ActivityCompat.getColor(context, R.color.orange_e064)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * The app username is shown when set, otherwise the plain username. The email goes into
     * forumNameView and is highlighted the same way.
     */
    final void bindUser(UserBean user, String highlightText, boolean allInvite) {
        ImageLoader.displayImage(user.getTapaAvatarUrl(), avatarView, defaultAvatarRes);
        CharSequence username = StringUtils.isEmpty(user.getTapaUsername()) ?
                user.getUserName() : user.getTapaUsername();
        highlightMatches(usernameView, username, highlightText);
        highlightMatches(forumNameView, user.getEmail(), highlightText);
        // The VIP badge wins; the app-user icon shows only for non-VIP users, and both hide
        // otherwise.
        if (user.isVip()) {
            vipView.setVisibility(View.VISIBLE);
            VipBadgeHelper.showVipIcon(itemView.getContext(), vipView);
            tapaUserView.setVisibility(View.GONE);
        } else {
            vipView.setVisibility(View.GONE);
            if (user.isTapaUser()) {
                tapaUserView.setVisibility(View.VISIBLE);
            } else {
                tapaUserView.setVisibility(View.GONE);
            }
        }

        // allInvite forces the done state for every row and skips the per-user lookup below.
        if (allInvite) {
            followButton.setFollow(true);
            return;
        }
        if (inviteMode) {
            followButton.setFollow(user.isInvited());
        } else {
            // Follow mode reads the state from the DaoManager cache, not from the bean's
            // isFollowing field.
            followButton.setFollow(DaoManager.getInstance().isFollowing(user));
        }
    }
}
