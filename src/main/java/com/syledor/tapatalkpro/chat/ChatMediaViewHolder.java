/*
 * Binds a media message in the chat list. Time and avatar come from ChatAdapter helpers, the
 * thumbnail URL is preferred over the full source, and the delivery state chooses between a
 * sending spinner and a send-failure marker that offers a resend dialog. Remote URLs load with
 * ChatMediaLoadListener and ChatMediaProgressListener; URLs starting with "file" lose their size
 * query and load with ChatLocalFileLoadListener and no progress listener. The ChatEntry tag on the
 * image view sizes the views and lets the listeners ignore callbacks from an earlier binding.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.SizedImageAware;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

final class ChatMediaViewHolder extends BaseMessageViewHolder implements View.OnClickListener {
    ImageView imageBg;
    ImageView imageView;
    PercentProgressBar percentProgressBar;
    TextView progressText;
    final ChatAdapter adapter;

    ChatMediaViewHolder(ChatAdapter chatAdapter, View itemView) {
        super(itemView);
        this.adapter = chatAdapter;
        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.imageBg = (ImageView) itemView.findViewById(R.id.image_bg);
        this.progressText = (TextView) itemView.findViewById(R.id.progress_text);
        this.percentProgressBar = (PercentProgressBar) itemView.findViewById(R.id.progress);
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // -1 means the holder has no current adapter position, so the long press is left
                // unhandled.
                int index = getAdapterPosition();
                if (index == -1) {
                    return false;
                }
                ChatAdapter.onItemLongClick(adapter, view, index);
                return true;
            }
        });
        this.imageView.setOnClickListener(this);
        // Default tap handler for the failure marker; bind replaces it with a resend handler when
        // the delivery state is 2.
        this.sendFailedView.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        String url;
        // Final so that the resend click handler below can capture it.
        final ChatMessageItem item = this.adapter.getItem(position);
        ChatAdapter.bindTimeView(this.adapter, this.timeView, position, item);
        ChatAdapter.bindAvatar(this.adapter, this.avatarView, item);
        // Reset first so a recycled row does not keep a spinner; the delivery checks below may
        // show it again.
        this.progressBar.setVisibility(View.GONE);
        String largeUrl = item.getImageSource();
        if (StringUtils.isEmpty(item.getImageThumbnail())) {
            url = largeUrl;
        } else {
            url = item.getImageThumbnail();
        }
        // The entry is built once per message and cached with setLinkInfo, so rebinds reuse it.
        ChatEntry info = item.getLinkInfo();
        if (info == null) {
            info = this.adapter.buildImageInfo(url, largeUrl);
            item.setLinkInfo(info);
        }
        if (!(this.imageView.getTag() instanceof ChatEntry) || info.label == null || !info.label.equals(((ChatEntry) this.imageView.getTag()).label)) {
            this.imageView.setTag(info);
            // The entry's kind and index become the width and height of the image and its
            // background, and the same pair sizes the load request.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(info.kind, info.index);
            this.imageView.setLayoutParams(layoutParams);
            this.imageBg.setLayoutParams(layoutParams);
        }
        // State 1 shows the sending spinner, state 2 shows the failure marker whose tap opens
        // ChatAdapter.showResendDialog, and state 0 hides both.
        if (item.getDelivered() == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.sendFailedView.setVisibility(View.GONE);
        } else if (item.getDelivered() != 0) {
            if (item.getDelivered() == 2) {
                this.progressBar.setVisibility(View.GONE);
                this.sendFailedView.setVisibility(View.VISIBLE);
                this.sendFailedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatAdapter.showResendDialog(adapter, item);
                    }
                });
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.sendFailedView.setVisibility(View.GONE);
        }
        if (url == null || !url.startsWith("file")) {
            ImageDownloader.getInstance().loadImage(new com.nostra13.universalimageloader.core.f(url), new SizedImageAware(this.imageView, info.kind, info.index), this.adapter.imageOptions, new ChatMediaLoadListener(this), new ChatMediaProgressListener(this));
        } else {
            // Local files are loaded without the trailing size query
            ImageDownloader.getInstance().loadImage(new com.nostra13.universalimageloader.core.f(url.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "")), new SizedImageAware(this.imageView, info.kind, info.index), this.adapter.imageOptions, new ChatLocalFileLoadListener(this, item));
        }
    }

    @Override
    public final void onClick(View v) {
        int index = getAdapterPosition();
        if (index != -1) {
            ChatAdapter.onItemClick(this.adapter, v, index);
        }
    }
}
