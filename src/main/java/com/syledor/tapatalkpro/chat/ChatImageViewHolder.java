/*
 * Binds a chat message that carries an image. The time, send-failure, avatar and progress views
 * are filled through ChatAdapter helpers, the thumbnail URL is preferred over the full source, and
 * a load is started whose callbacks go to ChatImageListener and ChatImageProgressListener. The
 * ChatEntry stored as the image view's tag sizes the views and lets those listeners tell whether a
 * callback still belongs to this binding. Adult-rated images get a cover and a tip, and their
 * progress stays hidden.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.image.TKImageView;
import com.syledor.tapatalkpro.util.SizedImageAware;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

final class ChatImageViewHolder extends ChatViewHolder implements View.OnClickListener {
    View adultTipText;
    TKImageView imageView;
    ImageView imageBg;
    /**
     * Cover drawn over the image for censored messages; it is sized with the same layout params as
     * the image.
     */
    View censorshipBg;
    PercentProgressBar percentProgressBar;
    TextView progressText;
    final ChatAdapter adapter;

    ChatImageViewHolder(ChatAdapter chatAdapter, View itemView) {
        super(itemView);
        this.adapter = chatAdapter;
        this.imageView = (TKImageView) itemView.findViewById(R.id.image);
        this.imageBg = (ImageView) itemView.findViewById(R.id.image_bg);
        this.progressText = (TextView) itemView.findViewById(R.id.progress_text);
        this.percentProgressBar = (PercentProgressBar) itemView.findViewById(R.id.progress);
        this.censorshipBg = itemView.findViewById(R.id.chat_censorship_bg);
        this.censorshipBg.setBackgroundResource(R.drawable.censorship_bg);
        this.adultTipText = itemView.findViewById(R.id.adult_image_tip_text);
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // -1 means the holder has no adapter position right now, so the long press is left
                // unhandled.
                int index = getAdapterPosition();
                if (index == -1) {
                    return false;
                }
                ChatAdapter.onItemLongClick(adapter, view, index);
                // Returning true consumes the long press so the normal click does not fire.
                return true;
            }
        });
        this.imageView.setOnClickListener(this);
        // Taps on the image and on the avatar share onClick, which forwards the tapped view and
        // its position to ChatAdapter.onItemClick.
        this.avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        boolean censorship = false;
        ChatMessageItem message = this.adapter.getItem(position);
        String url;
        ChatEntry info;
        ChatAdapter.bindTimeView(this.adapter, this.timeView, position, message);
        ChatAdapter.bindSendFailed(this.adapter, this.sendFailedView, message);
        ChatAdapter.bindAvatar(this.adapter, this.avatarView, message);
        ChatAdapter.bindProgress(this.adapter, message, this.progressBar);
        String largeUrl = message.getImageSource();
        if (StringUtils.isNotEmpty(message.getImageThumbnail())) {
            url = message.getImageThumbnail();
        } else {
            url = largeUrl;
        }
        // The ChatEntry is built once per message and cached on it with setLinkInfo, so later
        // rebinds reuse it and skip buildImageInfo.
        info = message.getLinkInfo();
        if (info == null) {
            info = this.adapter.buildImageInfo(url, largeUrl);
            message.setLinkInfo(info);
        }
        // Tag and layout params change only when the view has no ChatEntry, the new entry has no
        // label, or the labels differ; rebinding the same image keeps the old tag and does not
        // reset the params.
        if (!(this.imageView.getTag() instanceof ChatEntry) || info.label == null || !info.label.equals(((ChatEntry) this.imageView.getTag()).label)) {
            this.imageView.setTag(info);
            // The entry's kind and index are passed as the width and height of the image, its
            // background and the censorship cover.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.kind, info.index);
            this.imageView.setLayoutParams(params);
            this.imageBg.setLayoutParams(params);
            this.censorshipBg.setLayoutParams(params);
        }
        // Images whose adult score reaches the adapter's threshold are covered
        if (!(this.adapter.imageAdultScore == null || this.adapter.imageAdultScore.intValue() == -1 || message.getImageAdultScore() == null || message.getImageAdultScore().intValue() < this.adapter.imageAdultScore.intValue())) {
            censorship = true;
        }
        if (censorship) {
            this.adultTipText.setVisibility(View.VISIBLE);
            this.censorshipBg.setVisibility(View.VISIBLE);
            // Progress views are hidden here, and the progress listener built below gets the same
            // flag, so later reports keep them hidden.
            this.progressText.setVisibility(View.GONE);
            this.percentProgressBar.setVisibility(View.GONE);
        } else {
            this.censorshipBg.setVisibility(View.GONE);
            this.adultTipText.setVisibility(View.GONE);
        }
        // New listeners are made on every bind; they hold this holder weakly and compare callback
        // URIs with the tag set above.
        ImageDownloader.getInstance().loadImage(new com.nostra13.universalimageloader.core.f(url), new SizedImageAware(this.imageView, info.kind, info.index), this.adapter.imageOptions, new ChatImageListener(this), new ChatImageProgressListener(this, censorship));
    }

    @Override
    public final void onClick(View v) {
        int index = getAdapterPosition();
        if (index != -1) {
            ChatAdapter.onItemClick(this.adapter, v, index);
        }
    }
}
