/*
 * Spaces the items of a three-column grid, using the fragment's thumbnailSize as the gap in
 * pixels.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ChatGalleryItemDecoration extends RecyclerView.ItemDecoration {

    final ChatGalleryFragment owner;

    private ChatGalleryItemDecoration(ChatGalleryFragment ChatGalleryFragment) {
        super();
        owner = ChatGalleryFragment;
    }

    ChatGalleryItemDecoration(ChatGalleryFragment ChatGalleryFragment, byte byte0) {
        this(ChatGalleryFragment);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
        int position = recyclerview.getChildAdapterPosition(view);
        // Every item gets the full gap above it, including items in the first row.
        rect.top = owner.thumbnailSize;
        // three columns: outer edges get the full spacing, inner edges half of it
        switch (position % 3) {
            // With thumbnailSize 8, column 0 gets left 8 and right 4, column 1 gets 4 and 4, and
            // column 2 gets 4 and 8. Two neighbours together therefore leave 4 + 4 = 8.
            case 0:
                rect.left = owner.thumbnailSize;
                rect.right = owner.thumbnailSize / 2;
                return;
            case 1:
                rect.left = owner.thumbnailSize / 2;
                rect.right = owner.thumbnailSize / 2;
                return;
            case 2:
                rect.left = owner.thumbnailSize / 2;
                rect.right = owner.thumbnailSize;
                return;
            // A view with no adapter position (-1) gives -1 % 3 = -1 and keeps only the top
            // offset.
            default:
                return;
        }
    }
}
