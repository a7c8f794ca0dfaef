/*
 * Follows the load of a media message whose picture is a local file. On the two-argument callback
 * a matching row gets the placeholder with progress hidden. A failure shows the broken-image
 * drawable and is reported to ImageDownloader, and a matching result goes to
 * ChatAdapter.applyLoadedImage. The listener also holds the message item, so on completion it
 * clears the progress views only when the message's delivery state is 0.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ChatLocalFileLoadListener extends com.nostra13.universalimageloader.core.d.c {
    /**
     * Held strongly, unlike the holder, so the delivery state can still be read when the load
     * finishes.
     */
    private ChatMessageItem item;
    private WeakReference<ChatMediaViewHolder> holderRef;

    ChatLocalFileLoadListener(ChatMediaViewHolder holder, ChatMessageItem messageItem) {
        this.holderRef = new WeakReference<>(holder);
        this.item = messageItem;
    }

    @Override
    public void a(String imageUri, View view) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            if (holder.imageView.getTag() instanceof ChatEntry) {
                ChatEntry entry = (ChatEntry) holder.imageView.getTag();
                // A null key or a different URI means the row now shows another message, so only
                // the progress readout is cleared.
                if (entry.key == null || !entry.key.equals(imageUri)) {
                    holder.percentProgressBar.setVisibility(View.GONE);
                    holder.progressText.setText("");
                    return;
                }
                holder.percentProgressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.chat_image_placeholder);
            }
        }
    }

    @Override
    public void a(String imageUri, View view, FailReason failReason) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            holder.imageBg.setVisibility(View.VISIBLE);
            holder.percentProgressBar.setVisibility(View.GONE);
            holder.progressText.setText("");
            holder.imageView.setImageResource(R.drawable.image_broken);
            ImageDownloader.getInstance().reportLoadFailure(imageUri, failReason);
        }
    }

    @Override
    public void a(String imageUri, View view, com.nostra13.universalimageloader.core.image.Image2 result) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            if (holder.imageView.getTag() instanceof ChatEntry) {
                ChatEntry entry = (ChatEntry) holder.imageView.getTag();
                if (imageUri.equals(entry.key)) {
                    // In ChatMediaViewHolder.bind, state 0 is the one that shows neither the
                    // sending spinner nor the failure marker; for other states the progress views
                    // keep whatever they show.
                    if (this.item.getDelivered() == 0) {
                        holder.percentProgressBar.setVisibility(View.GONE);
                        holder.progressText.setText("");
                    }
                    ChatAdapter.applyLoadedImage(holder.imageView, result, entry);
                }
            }
        }
    }
}
