/*
 * Base view holder for chat message rows. It looks up the time label, avatar, send-failed icon and
 * progress bar once, when the holder is built, so subclasses and binding code can reuse these
 * views without searching the layout again.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

abstract class BaseMessageViewHolder extends BaseChatViewHolder {
    TextView timeView;
    ImageView avatarView;
    ImageView sendFailedView;
    ProgressBar progressBar;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        this.sendFailedView = (ImageView) itemView.findViewById(R.id.send_failed);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
    }
}
