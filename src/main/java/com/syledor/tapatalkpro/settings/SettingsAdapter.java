/*
 * Binds a RecyclerView of account settings rows from a list of string keys, plus one trailing
 * personalised-ads switch row while AdConsentManager reports ads enabled. Every row uses the same
 * code-built RowHolder. onBindViewHolder toggles which of its value text, avatar and switch is
 * visible for the key at that position. A tap on a row goes through onRowClick, which maps the key
 * to a CardActionName for the listener; flipping the ads switch reports an open or close action
 * instead. Counting, binding and clicks all read the same key list, so it must be changed through
 * setItems or be followed by a notify call.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ads.AdConsentManager;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Rows of the account settings, one per key of getItems ("profile_picture", "username", "birth",
 * "password", "email"; row i is key i), each showing its current value and reporting a tap as a
 * CardActionName. While ads are shown a switch row for personalised ads follows the keys.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to build the row views and, at bind time, to look up strings and UserInfo2.
     */
    private final Activity activity;
    /**
     * May be null; row taps and switch changes are then dropped.
     */
    private final CardActionListener listener;
    private ArrayList<String> items = new ArrayList<String>();

    public SettingsAdapter(Activity activity, CardActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so changing it needs a notify call on this adapter before
     * the next layout.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        // A null list becomes an empty one, so items is never null for the counting, binding and
        // click code.
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataSetChanged();
    }

    /**
     * Read afresh on every count and bind, so the ads row appears or goes with the next refresh
     * after the flag changes.
     */
    private boolean hasAdsRow() {
        return AdConsentManager.isAdsEnabled();
    }

    @Override
    public int getItemCount() {
        // Example: five keys with ads enabled gives 6 rows, and the ads row sits at position 5,
        // which equals items.size(); with ads off the count is 5.
        return items.size() + (hasAdsRow() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type: every row gets the same layout, and binding decides what it
        // shows.
        return new RowHolder(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled between the ads row and key rows, so every view is first reset to
        // the key-row state.
        RowHolder row = (RowHolder) holder;
        row.avatarView.setVisibility(View.GONE);
        row.valueView.setVisibility(View.VISIBLE);
        row.switchView.setVisibility(View.GONE);
        // The listener is removed before any setChecked below; otherwise restoring a recycled
        // switch's state would report an open or close action the user never made.
        row.switchView.setOnCheckedChangeListener(null);
        // Any position past the keys is the ads row; onRowClick ignores the same range.
        if (position >= items.size()) {
            row.titleView.setText(R.string.settings_personalized_ads);
            row.valueView.setVisibility(View.GONE);
            row.switchView.setVisibility(View.VISIBLE);
            row.switchView.setChecked(UserSession.getInstance().isPersonalizedAdsAllowed());
            // Attached only after the initial checked state is set, so only the user's flips reach
            // onCheckedChanged.
            row.switchView.setOnCheckedChangeListener(row);
            return;
        }
        UserSession session = UserSession.getInstance();
        UserInfo2 info = UserInfo2.getInstance(activity);
        String key = items.get(position);
        if ("profile_picture".equals(key)) {
            row.titleView.setText(R.string.settings_avatar);
            row.valueView.setVisibility(View.GONE);
            row.avatarView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(info.getAvatarUrl(), row.avatarView, R.drawable.default_avatar);
        } else if ("username".equals(key)) {
            row.titleView.setText(R.string.createaccountdialog_username);
            row.valueView.setText(session.getUsername());
        } else if ("birth".equals(key)) {
            row.titleView.setText(R.string.settings_birthday);
            // An empty birthday is shown as blank text.
            row.valueView.setText(StringUtils.isEmpty(info.getBirthday()) ? "" : info.getBirthday());
        } else if ("password".equals(key)) {
            row.titleView.setText(R.string.password);
            // The value is one of two fixed strings that only say whether the session has a
            // password.
            row.valueView.setText(session.hasPassword() ? activity.getString(R.string.settings_password_set)
                    : activity.getString(R.string.settings_password_not_set));
        } else if ("email".equals(key)) {
            row.titleView.setText(R.string.email);
            row.valueView.setText(session.getEmail());
        }
    }

    final void onRowClick(int position) {
        // NO_POSITION arrives when the holder was removed before the tap was handled. Positions
        // past the keys belong to the ads row, whose only action is its switch.
        if (position == RecyclerView.NO_POSITION || position >= items.size() || listener == null) {
            return;
        }
        String key = items.get(position);
        if ("profile_picture".equals(key)) {
            listener.onAction(CardActionName.TTIDSettings_ProfilePicture_ItemClickAction);
        } else if ("username".equals(key)) {
            listener.onAction(CardActionName.TTIDSettings_Username_ItemClickAction);
        } else if ("birth".equals(key)) {
            listener.onAction(CardActionName.TTIDSettings_Birth_ItemClickAction);
        } else if ("password".equals(key)) {
            listener.onAction(CardActionName.TTIDSettings_Password_ItemClickAction);
        } else if ("email".equals(key)) {
            listener.onAction(CardActionName.TTIDSettings_Email_ItemClickAction);
        }
    }

    /** One row built in code: title, value text or avatar, and a switch for the ads row. */
    final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        /**
         * All four views sit in one horizontal LinearLayout, and binding hides the ones a row does
         * not use.
         */
        final TextView titleView;
        final TextView valueView;
        final ImageView avatarView;
        final SwitchCompat switchView;

        RowHolder(Activity activity) {
            super(new LinearLayout(activity));
            LinearLayout layout = (LinearLayout) itemView;
            int padding = StringUtils.dpToPx(activity, 16);
            // 24dp padding at the start and 16dp on the other three sides.
            layout.setPadding(StringUtils.dpToPx(activity, 24), padding, padding, padding);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // Rows are full width and as tall as their content.
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = new TextView(activity);
            // Width 0 with weight 1 gives the title all the space left over, which pushes the
            // value, avatar and switch to the end.
            layout.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            valueView = new TextView(activity);
            layout.addView(valueView);
            avatarView = new ImageView(activity);
            int size = StringUtils.dpToPx(activity, 40);
            layout.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            switchView = new SwitchCompat(activity);
            layout.addView(switchView);
            // The whole row is the click target; toggles of the switch itself go to
            // onCheckedChanged.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return NO_POSITION, which onRowClick filters out.
            onRowClick(getAdapterPosition());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                // Checked maps to the open action and unchecked to close; nothing in this method
                // stores the new choice.
                listener.onAction(isChecked ? CardActionName.TTIDSettings_PersonalizedAds_OpenAction
                        : CardActionName.TTIDSettings_PersonalizedAds_CloseAction);
            }
        }
    }
}
