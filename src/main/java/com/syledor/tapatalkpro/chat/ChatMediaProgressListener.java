/*
 * Shows download progress for a remote media image as a percentage, but only while the row's
 * ChatEntry key still equals the reported URI; otherwise it hides the readout.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import com.nostra13.universalimageloader.core.d.b;

import java.lang.ref.WeakReference;

final class ChatMediaProgressListener implements b {
    private WeakReference<ChatMediaViewHolder> holderRef;

    ChatMediaProgressListener(ChatMediaViewHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void a(String imageUri, int current, int total) {
        if (this.holderRef != null && this.holderRef.get() != null) {
            ChatMediaViewHolder holder = this.holderRef.get();
            // Computed before the tag check; current 300 of total 1200 gives 0.25, which shows as
            // 25%.
            int percent = (int) ((((float) current) / ((float) total)) * 100.0f);
            if (holder.imageView.getTag() instanceof ChatEntry) {
                boolean matches;
                if (imageUri.equals(((ChatEntry) holder.imageView.getTag()).key)) {
                    matches = true;
                } else {
                    matches = false;
                }
                // Visibility is set again on each report because an earlier mismatch for this row
                // may have hidden the bar.
                if (matches) {
                    holder.percentProgressBar.setVisibility(View.VISIBLE);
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
