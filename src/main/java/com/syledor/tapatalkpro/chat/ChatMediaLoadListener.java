/*
 * Follows the load of a remote media image for ChatMediaViewHolder. A matching start resets the
 * readout to 0% and swaps in the placeholder, and a failure shows the broken-image drawable and
 * reports to ImageDownloader. A matching result hides the readout and passes the image to
 * ChatAdapter.applyLoadedImage. Matching means the URI equals the key of the ChatEntry tagged on
 * the image view, and the holder is held weakly, so callbacks that arrive after it is collected do
 * nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ChatMediaLoadListener extends com.nostra13.universalimageloader.core.d.c {
    private WeakReference<ChatMediaViewHolder> holderRef;

    ChatMediaLoadListener(ChatMediaViewHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void a(String imageUri, View view) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            // A URI other than the tag's key belongs to an earlier binding of this recycled row,
            // so only its progress readout is cleared and the current picture is left alone.
            if (imageUri.equals(((ChatEntry) holder.imageView.getTag()).key)) {
                holder.percentProgressBar.setVisibility(View.VISIBLE);
                holder.percentProgressBar.setPercent(0.0f);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                holder.imageView.setImageDrawable(null);
                holder.imageView.setImageResource(R.drawable.chat_image_placeholder);
                return;
            }
            holder.percentProgressBar.setVisibility(View.GONE);
            holder.progressText.setText("");
        }
    }

    @Override
    public void a(String imageUri, View view, FailReason failReason) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            holder.percentProgressBar.setVisibility(View.GONE);
            holder.progressText.setText("");
            holder.imageBg.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.image_broken);
            ImageDownloader.getInstance().reportLoadFailure(imageUri, failReason);
        }
    }

    @Override
    public void a(String imageUri, View view, com.nostra13.universalimageloader.core.image.Image2 result) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            // The instanceof check makes a row without a ChatEntry tag ignore the result.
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
