/*
 * Turns download progress reports into the percentage readout of a chat image row, hiding the
 * readout for covered images and for rows that now show another URI.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import com.nostra13.universalimageloader.core.d.b;

import java.lang.ref.WeakReference;

final class ChatImageProgressListener implements b {
    /**
     * Fixed at construction from the censorship decision in bind; when true, every report hides
     * both progress views and returns.
     */
    private Boolean censored;
    private WeakReference<ChatImageViewHolder> holderRef;

    ChatImageProgressListener(ChatImageViewHolder holder, boolean censored) {
        this.holderRef = new WeakReference<>(holder);
        this.censored = Boolean.valueOf(censored);
    }

    @Override
    public void a(String imageUri, int current, int total) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatImageViewHolder holder = this.holderRef.get();
            if (holder.imageView.getTag() instanceof ChatEntry) {
                boolean matches;
                if (this.censored.booleanValue()) {
                    holder.progressText.setVisibility(View.GONE);
                    holder.percentProgressBar.setVisibility(View.GONE);
                    return;
                }
                holder.progressText.setVisibility(View.VISIBLE);
                holder.percentProgressBar.setVisibility(View.VISIBLE);
                if (imageUri.equals(((ChatEntry) holder.imageView.getTag()).key)) {
                    matches = true;
                } else {
                    matches = false;
                }
                if (matches) {
                    holder.percentProgressBar.setVisibility(View.VISIBLE);
                    // Float division keeps the fraction before truncation: current 512 of total
                    // 2048 gives 0.25, so 25 is shown as "25%" and passed to the bar.
                    int percent = (int) ((((float) current) / ((float) total)) * 100.0f);
                    holder.progressText.setText(percent + "%");
                    holder.percentProgressBar.setPercent((float) percent);
                    return;
                }
                holder.progressText.setText("");
                holder.percentProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
