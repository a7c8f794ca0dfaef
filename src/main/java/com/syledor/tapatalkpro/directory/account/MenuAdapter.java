/*
 * Renders the keys in ForumMenuDialog.menuItems as rows of a single view type. It reads the
 * dialog's list live, so row count and order follow what the dialog built, and each row's id is
 * its position. getView reuses rows through MenuViewHolder and turns each key into a themed icon
 * and a text label.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

final class MenuAdapter extends BaseAdapter {

    /**
     * The dialog supplies the keys as well as the context and resources used for icons and labels.
     */
    final ForumMenuDialog dialog;

    MenuAdapter(ForumMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return dialog.menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuViewHolder holder;
        // New rows are inflated and keep their holder in the view tag, and recycled rows read the
        // holder back. Every row view passed in must therefore have been created here.
        if (view == null) {
            view = LayoutInflater.from(dialog.getActivity())
                    .inflate(R.layout.forummenuitem, viewGroup, false);
            holder = new MenuViewHolder(this, (TextView)view);
            view.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        // A null entry becomes an empty key. Any key not matched below keeps an icon of -1 and
        // empty text.
        int iconRes = -1;
        String text = "";

        String item = dialog.menuItems.get(i) != null ? dialog.menuItems.get(i) : "";
        switch (item) {
            case "addmore":
                // Each case passes a light and a dark drawable, along with the dialog's context,
                // to ThemeUtil.getThemedResource.
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.menu_add_more, R.drawable.menu_add_more_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.favforum_add_more);
                break;
            case "move_to_top":
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.move_to_top, R.drawable.move_to_top_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.move_to_top);
                break;
            case "move_to_end":
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.move_to_end, R.drawable.move_to_end_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.move_to_end);
                break;
            case "expand":
                iconRes  = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.ic_menu_expand, R.drawable.ic_menu_expand_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_expand_subscribe);
                break;
            case "collapse":
                iconRes  = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.ic_menu_collapse, R.drawable.ic_menu_collapse_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_collapse_subscribe);
                break;
            case "delete":
                // Delete and leave share the unfollow icon and differ only in the label.
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.feedcard_dialog_unfollow);
                break;
            case "leave":
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.leave);
                break;
            case "share":
                iconRes = ThemeUtil.getThemedResource (holder.adapter.dialog.context, R.drawable.menu_share, R.drawable.menu_share_dark);
                text = holder.adapter.dialog.getResources().getString(R.string.share);
                break;
        }

        // The icon goes on the start edge with a gap of 20 dp, converted to pixels through
        // DisplayUtils.dpToPx.
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        holder.textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(holder.adapter.dialog.context, 20.0f));
        holder.textView.setText(text);
        return view;
    }
}
