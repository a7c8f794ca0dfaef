/*
 * Fills a fixed-layout feed card for account and forum-status prompts and wires its three tap
 * targets. bindCard first resets the second button and the overflow icon, then styles the views by
 * card type. It then attaches click handlers that track the tap and either open an activity,
 * resend a confirmation mail, or show a show-less dialog. That dialog's Yes records a dismissal
 * time in preferences, may clear a cached data set, and asks the CardActionListener to drop the
 * card. The two home-card methods pass a FeedRecommendDataModel's list to the people or interest
 * holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.ActivationCodeResender;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.view.RecommendGroupViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.UserCardHolder;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedCardBinder {
    private ArrayList<Object> cards = new ArrayList<>();
    private boolean enabled;
    private ForumStatus forumStatus;
    /**
     * Package-visible, like listener, so the card listeners in this package build dialogs and read
     * preferences through owner.activity.
     */
    Activity activity;
    private List<Object> items;
    /**
     * Receives card removals, either by adapter position or by a card key.
     */
    CardActionListener listener;

    public FeedCardBinder(Activity activity, List items, CardActionListener listener){
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        enabled = ThemeSettings.getFeedThemeState(this.activity);
    }

    public final void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Call on every bind: the click listeners set here capture this cardType and holder and
     * replace those set by the previous bind. For the second button this happens only with
     * confirm_email.
     */
    public final void bindCard(final FeedCardViewHolder holder, final String cardType) {
        // Reset before the switch because a recycled holder may still show these from an earlier
        // confirm_email card. A cardType not listed below gets only these resets and keeps the
        // icon, texts and button row of whatever was bound before.
        holder.anotherButton.setVisibility(View.GONE);
        holder.moreActionIcon.setVisibility(View.INVISIBLE);
        switch (cardType){
            // Only this type shows the second button, which is wired further down to open the
            // account email update screen.
            case "confirm_email":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.text.setText(R.string.feed_card_text_confirm_email);
                holder.title.setText(R.string.feed_card_title_confirm_email);
                holder.button.setText(R.string.sso_status_action_confirm_tapatalk_email);
                holder.anotherButton.setVisibility(View.VISIBLE);
                holder.moreActionIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
            }break;
            // Uses the same icon as registration but a different text, title and button label, and
            // a different button action below.
            case "confirm_profile":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_register_tid);
                holder.text.setText(R.string.feed_card_text_register);
                holder.title.setText(R.string.feed_card_title_register_tapatalk);
                holder.button.setText(R.string.onboarding_signup);
                holder.moreActionIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
            }break;
            case "registration":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_register_tid);
                holder.text.setText(R.string.feed_card_text_join_us);
                holder.title.setText(R.string.sign_up_for_tapatalk);
                holder.button.setText(R.string.join);
                holder.moreActionIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
            }break;
            // Banned, inactive and pending (unapproved or validating) cards only inform. The
            // button row is hidden and the overflow icon stays invisible, so none of the click
            // handlers below can be tapped on them.
            case "banned":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_banned);
                holder.text.setText(R.string.feed_card_text_forum_banned);
                holder.title.setText(R.string.feed_card_title_forum_banned);
                holder.moreActionIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
            }break;
            case "inactive":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.text.setText(R.string.feed_card_text_forum_confirm);
                holder.title.setText(R.string.feed_card_title_confirm_email);
                holder.moreActionIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
            }break;
            case "unapproved":
            case "validating":{
                holder.icon.setImageResource(R.drawable.feed_card_icon_pending);
                holder.text.setText(R.string.feed_card_text_forum_pending);
                holder.title.setText(R.string.feed_card_title_forum_pending);
                holder.moreActionIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
            }break;
        }
        // Only registration, confirm_email and confirm_profile act here; every other type falls to
        // default and does nothing.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (cardType){
                    case "registration": {
                        TapatalkTracker.getInstance().trackCardView("SignUp", "Button");
                        ObJoinActivity.start(activity, "data_from_entry_profile");
                    }break;
                    case "confirm_email":{
                        TapatalkTracker.getInstance().trackCardView("Confirm", "Button");
                        ActivationCodeResender.resendActivationCode(activity);
                        AppUtil.markConfirmEmailSent();
                        // The message is formatted with the email address of the current
                        // UserSession.
                        Toast.makeText(activity, activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                    }break;
                    case "confirm_profile":{
                        TapatalkTracker.getInstance().trackCardView("Confirm", "Button");
                        Intent intent2 = new Intent(activity, ObUploadAvatarActivity.class);
                        intent2.putExtra("is_confirm_userinfo", true);
                        activity.startActivity(intent2);
                    }break;
                    default:
                        break;
                }
            }
        });
        // Only confirm_email cards get a second-button listener. On other types the reset above
        // leaves that button GONE, so a listener left from an earlier bind can't be tapped.
        if ("confirm_email".equals(cardType)) {
            holder.anotherButton.setOnClickListener(view -> {
                TapatalkTracker.getInstance().trackCardView("Confirm", "Button");
                UpdateTTIDPwdEmailActivity.start(activity, 3);
            });
        }
        holder.moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking label: SignUp for registration cards, Confirm for every other type.
                String feedCard = cardType.equals("registration")? "SignUp" : "Confirm";
                TapatalkTracker.getInstance().trackCardView(feedCard, "More");
                // The position is read when the icon is tapped and captured by the dialog; it is
                // not read again when Yes is pressed.
                final int position = holder.getAdapterPosition();
                final String forumId = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.showless);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The switches on cardType again and handles more types than the styling
                        // switch, each writing the current time under its own preference key.
                        // Cases that call removeCardAt use the captured position.
                        switch (cardType) {
                            case "trend_tags":
                                if (listener != null) {
                                    // The trending card stores its close time and is removed only
                                    // when a listener is set.
                                    PreferenceUtil.getPreferences(activity).edit().putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                                    listener.removeCardAt(position);
                                }
                                break;
                            // Besides the timestamp, the cached recommended-user list is dropped
                            // from CacheKeyUtil's store before the card is removed.
                            case "people":
                                if (listener != null) {
                                    PreferenceUtil.getPreferences(activity).edit().putLong(StringUtils.isEmpty(forumId) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + forumId, System.currentTimeMillis()).apply();
                                    CacheKeyUtil.removeCache(activity, StringUtils.isEmpty(forumId) ? CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660"): CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660", forumId));
                                    listener.removeCardAt(position);
                                }
                                break;
                            case "recommend_forums":
                                if (listener != null) {
                                    PreferenceUtil.getPreferences(activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                                    listener.removeCardAt(position);
                                }
                                break;
                            case "subforum":
                            case "recommend_sub_forums":
                                if (listener != null) {
                                    PreferenceUtil.getPreferences(activity).edit().putLong("show_main_feed_subforum_card" + forumId, System.currentTimeMillis()).apply();
                                    CacheKeyUtil.removeCache(activity, CacheKeyUtil.buildKey(forumId, "feedlist_recommend_subforum_data_cache_key660"));
                                    listener.removeCardAt(position);
                                }
                                break;
                            // The three prompts share one dismissal. The listener removes the
                            // entry keyed confirm_profile_info whichever prompt was shown, and the
                            // preference writes below run even when listener is null.
                            case "confirm_email":
                            case "registration":
                            case "confirm_profile":
                                if (listener != null)
                                    listener.removeCard("confirm_profile_info");
                                SharedPreferences.Editor editor = PreferenceUtil.getPreferences(activity).edit();
                                String prefKey;
                                String closeTimeKey;
                                // Picks a show flag and a close-time key per type. For example,
                                // registration stores show_feed_signup_card = false and
                                // signup_card_close_time = now; any type reaching the final else
                                // is confirm_profile.
                                if ("registration".equals(cardType)) {
                                    prefKey = "show_feed_signup_card";
                                    closeTimeKey = "signup_card_close_time";
                                } else if ("confirm_email".equals(cardType)) {
                                    prefKey = "show_feed_confirm_email_card";
                                    closeTimeKey = "confirm_email_card_close_time";
                                } else {
                                    prefKey = "show_feed_confirm_profile_card";
                                    closeTimeKey = "confirm_profile_card_close_time";
                                }
                                editor.putBoolean(prefKey, false);
                                editor.putLong(closeTimeKey, System.currentTimeMillis());
                                // Both values sit in one editor, so a single apply writes them
                                // together.
                                editor.apply();
                                break;
                            // The welcome card is removed by key, and its close time is written
                            // even when listener is null.
                            case "item_welcome":
                                if (listener != null) {
                                    listener.removeCard("item_welcome");
                                }
                                PreferenceUtil.getPreferences(activity).edit().putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
                                break;
                        }
                    }
                });
                // The handler is empty because AlertDialog buttons dismiss the dialog themselves,
                // so Cancel changes nothing.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
    }

    /** The people card: its title for the forum or the whole app, then the users. */
    public final void bindPeopleHomeCard(UserCardHolder holder, FeedRecommendDataModel model, ForumStatus forumStatus) {
        holder.bindTitle(model);
        // The cast checks only that the list is an ArrayList, and throws ClassCastException here
        // if it is not; element types are first checked when bindUsers reads them.
        holder.bindUsers((ArrayList<UserBean>) model.getDataList(), forumStatus);
    }

    /** The interest card: its title, then the recommended forums. */
    public final void bindInterestHomeCard(RecommendGroupViewHolder holder, FeedRecommendDataModel model) {
        holder.bindTitle(model);
        // Same unchecked cast as the people card: the list must be an ArrayList whose elements are
        // TapatalkForum.
        holder.setForums((ArrayList<TapatalkForum>) model.getDataList());
    }
}
