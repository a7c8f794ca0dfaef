/*
 * Shows one forum card inside a recycler list row and sets up that row for the screen it appears
 * on. The constructor finds the ForumCardView, then uses the GroupChannel value to decide four
 * things: whether the follow button is hidden, whether the row or the card gets shadow elevation,
 * which spacer views show, and whether the card's color bar is turned on. When an
 * ItemClickListener is given, it receives both row taps and follow-button taps with the holder's
 * adapter position, so the listener must tell them apart by the view it is passed. bindForum is
 * then called for each item to fill the card.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

public final class RecommendedGroupViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found once in the constructor from R.id.group; getFollowButton and bindForum use it
     * directly, so the inflated row must contain that id.
     */
    private
    @Nullable
    ForumCardView card;

    public final FollowButton getFollowButton() {
        return card.getFollowForumButton();
    }
    /**
     * Items that are not a TapatalkForum are skipped, so the card keeps whatever it showed for the
     * item this recycled holder last bound.
     */
    public final void bindForum(
            @NonNull Object item) {
        if (item instanceof TapatalkForum) {
            card.bindForum((TapatalkForum) item);
        }
    }

    public RecommendedGroupViewHolder(@NonNull View view,
                               @Nullable final ItemClickListener listener,
                               final int width, final int height,
                               GroupChannel groupChannel) {
        super(view);

        card = (ForumCardView) view.findViewById(R.id.group);

        // The five explore, search and category channels hide the follow button and raise the
        // whole row by the card shadow size on Lollipop and later; every other channel, and a null
        // channel, keeps the button.
        boolean hideFollowBtn = false;
        if (groupChannel != null){
            switch (groupChannel){
                case TK_EXPLORE_GROUP:
                case TK_SEARCH_GROUP:
                case TK_EXPLORE_FOLLOWING:
                case TK_SEARCH_FOLLOWING:
                case TK_CATEGORY:
                    hideFollowBtn = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        float elevation = view.getContext().getResources().getDimension(R.dimen.card_shadow_size);
                        view.setElevation(elevation);
                    }
                    break;
                default:
                    break;
            }
        }

        // Without a listener, the follow button is neither hidden nor wired, whatever the channel,
        // and the row gets no click handler.
        if (listener != null) {
            if (hideFollowBtn){
                card.hideFollowButton();
            } else {
                card.setOnClickListenerForFollowButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the holder is
                        // built, so it stays correct after items move.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (GroupChannel.TK_SEARCH_GROUP.equals(groupChannel) ||
                    GroupChannel.TK_EXPLORE_GROUP.equals(groupChannel)) {
                float elevation = view.getContext().getResources().getDimension(R.dimen.card_shadow_size);
                view.setElevation(elevation);
            }

            // PROFILE raises the inner card rather than the row.
            if (GroupChannel.PROFILE.equals(groupChannel)){
                float elevation = view.getContext().getResources().getDimension(R.dimen.card_shadow_size);
                card.setElevation(elevation);
            }
        }

        // The row always fills its parent's width and wraps its content height.
        if(view.getLayoutParams()!= null) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View paddingTop = view.findViewById(R.id.padding_top);
        View paddingBottom = view.findViewById(R.id.padding_bottom);

        // Both spacers take the page background colour of the current theme, so they blend into
        // the space between cards.
        int color = ThemeSettings.isGreyTheme(view.getContext()) ? R.color.background_gray_l : R.color.dark_bg_color;
        paddingTop.setBackgroundResource(color);
        paddingBottom.setBackgroundResource(color);


        // BLOG_FOLLOW_FORUM_TIP shows both spacers and PROFILE only the bottom one; every other
        // channel leaves spacer visibility as inflated and turns on the card's color bar.
        if (GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(groupChannel)){
            paddingTop.setVisibility(View.VISIBLE);
            paddingBottom.setVisibility(View.VISIBLE);
        } else if (GroupChannel.PROFILE.equals(groupChannel)){
            paddingBottom.setVisibility(View.VISIBLE);
        } else {
            card.enableColorBar(true);
        }
    }

    /**
     * Passes MATCH_PARENT and WRAP_CONTENT as the size arguments.
     */
    public RecommendedGroupViewHolder(@NonNull View view,
                               @Nullable final ItemClickListener listener, GroupChannel groupChannel) {
        this(view, listener,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, groupChannel);
    }

    public enum GroupChannel{
        TK_EXPLORE_FOLLOWING, TK_SEARCH_FOLLOWING,
        TK_SEARCH_GROUP, TK_EXPLORE_GROUP, PROFILE,
        TK_CATEGORY,
        BLOG_FOLLOW_FORUM_TIP, THREAD_FOLLOW_FORUM_TIP, NULL

    }
}
