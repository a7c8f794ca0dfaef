/*
 * Binds one tag item, choosing its label, icon and unread dot from the runtime type of the bound
 * object: a forum, a chat message, or any String, which stands for the add-account action. The
 * caller supplies the item width, and it is written into the row's layout params only when it
 * differs from the last width applied.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class TagItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Themed placeholder drawable, resolved once in the constructor and reused for every icon
     * load.
     */
    private int placeholderIcon = -1;
    /**
     * Last width written to the layout params; starting at -1 makes the first bind always apply
     * the width.
     */
    private int cachedWidth = -1;

    TextView nameView;
    ImageView iconView;
    View unreadDot;

    public TagItemViewHolder(View itemView) {
        super(itemView);

        // setClipToOutline exists only from API 21, so older devices skip clipping the item to its
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setClipToOutline(true);
        }

        iconView = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
        nameView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
        unreadDot = itemView.findViewById(R.id.unread_dot);
        placeholderIcon = ThemeUtil.getThemeValue(itemView.getContext(),
                R.drawable.tapatalk_icon_gray, R.drawable.tapatalk_icon_gray_dark);
    }

    public void bind(Object object, int width) {
        // Reset on every bind because the String branch switches to CENTER_INSIDE and holders are
        // recycled across item types.
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (object instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) object;
            nameView.setText(forum.getName());
            ImageLoader.loadIcon(forum.getIconUrl(),
                    iconView, placeholderIcon);
        } else if(object instanceof ChatMessage){
            ChatMessage chatMessage =
                    (ChatMessage) object;
            nameView.setText(chatMessage.getDisplayName());
            ImageLoader.loadIcon(chatMessage.getAvatarUrl(),
                    iconView, placeholderIcon);
            unreadDot.setVisibility(chatMessage.hasUnread() ? View.VISIBLE : View.GONE);
        } else if (object instanceof String){
            nameView.setText(itemView.getContext().getString(R.string.forum_list_no_account_action));
            iconView.setImageResource(com.syledor.tapatalkpro.util.tk.ThemeResourceUtil.pickThemedResource(itemView.getContext(),
                    R.drawable.menu_add_more, R.drawable.menu_add_more_dark));
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Skips rewriting an unchanged width; the width is applied even when the object matched
        // none of the branches above.
        if (cachedWidth != width) {
            cachedWidth = width;
            itemView.getLayoutParams().width = width;
        }
    }
}
