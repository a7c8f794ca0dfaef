/*
 * Updates a chat image row as its picture loads. The two-argument callback shows a 0% readout and
 * a placeholder, the FailReason callback shows the broken-image drawable and reports the failure
 * to ImageDownloader, and the result callback passes the image to ChatAdapter.applyLoadedImage.
 * The start and result callbacks first compare the URI with the key of the ChatEntry tagged on the
 * image view, because the holder may have been rebound to another message while the load ran.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ChatImageListener extends com.nostra13.universalimageloader.core.d.c {
    /**
     * Weak, so a pending load does not keep a scrolled-off holder alive; once the holder is
     * collected, every callback does nothing.
     */
    private WeakReference<ChatImageViewHolder> holderRef;

    ChatImageListener(ChatImageViewHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void a(String imageUri, View view) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatImageViewHolder holder = this.holderRef.get();
            // The tag is the ChatEntry set in ChatImageViewHolder.bind; a different key means this
            // load belongs to an earlier binding, so the readout is hidden instead, though the
            // placeholder is still set below.
            if (imageUri.equals(((ChatEntry) holder.imageView.getTag()).key)) {
                holder.percentProgressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                holder.percentProgressBar.setPercent(0.0f);
            } else {
                holder.percentProgressBar.setVisibility(View.GONE);
                holder.progressText.setText("");
            }
            holder.imageView.setImageResource(R.drawable.chat_image_placeholder);
        }
    }

    @Override
    public void a(String imageUri, View view, FailReason failReason) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatImageViewHolder holder = this.holderRef.get();
            holder.percentProgressBar.setVisibility(View.GONE);
            holder.imageBg.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.image_broken);
            holder.percentProgressBar.setVisibility(View.GONE);
            holder.progressText.setText("");
            ImageDownloader.getInstance().reportLoadFailure(imageUri, failReason);
        }
    }

    @Override
    public void a(String imageUri, View view, com.nostra13.universalimageloader.core.image.Image2 result) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatImageViewHolder holder = this.holderRef.get();
            // A late result is applied only while the tag still names this URI, so it cannot
            // overwrite the picture of a message bound since.
            if (holder.imageView.getTag() instanceof ChatEntry) {
                ChatEntry entry = (ChatEntry) holder.imageView.getTag();
                if (imageUri.equals(entry.key)) {
                    holder.percentProgressBar.setVisibility(View.GONE);
                    holder.progressText.setText("");
                    ChatAdapter.applyLoadedImage(holder.imageView, result, entry);
                }
            }
        }
    }
}
