/*
 * Binds the gallery fragment's shared item list to a RecyclerView grid: ChatGalleryItem entries
 * become image cells, and every other entry becomes a loading cell. The adapter holds no list of
 * its own. It reads owner.items, owner.adultScore, owner.imageOptions and owner.activity on each
 * call, so changes the fragment makes show up on the next bind. Each image cell starts an
 * ImageDownloader request and may show a censorship overlay. A tap opens a full gallery, and a
 * long press opens a message action dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.gallery.TKGalleryActivity;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class ChatGalleryAdapter extends RecyclerView.Adapter {
    final ChatGalleryFragment owner;

    private ChatGalleryAdapter(ChatGalleryFragment ChatGalleryFragment) {
        super();
        owner = ChatGalleryFragment;
    }

    ChatGalleryAdapter(ChatGalleryFragment ChatGalleryFragment, byte byte0) {
        this(ChatGalleryFragment);
    }

    private Object getItem(int i) {
        return owner.items.get(i);
    }

    @Override
    public final int getItemCount() {
        return owner.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Types 0 (image) and 1 (loading) are also matched by onCreateViewHolder and
        // ChatScrollListener.
        if (getItem(i) instanceof ChatGalleryItem) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        if (getItemViewType(position) == 0) {
            final ChatGalleryItem item = (ChatGalleryItem) getItem(position);
            GalleryViewHolder galleryviewholder = (GalleryViewHolder) viewholder;
            int[] screenSize = StringUtils.getScreenSize(owner.activity);
            Point point = new Point(screenSize[0], screenSize[1]);
            // Reset on every bind so that a recycled holder does not show the icon from its
            // previous item.
            galleryviewholder.gifIcon.setVisibility(View.GONE);
            String s;
            boolean flag;
            if (!StringUtils.isEmpty(item.getThumbnail())) {
                s = item.getThumbnail();
            } else {
                s = item.getOriginImageUrl();
            }
            galleryviewholder.photo.setTag(s);
            // An image is censored only when all of these hold: it came from another user, the
            // fragment's threshold is neither null nor -1, and the item's score is non-null and at
            // least that threshold. For example, a threshold of 60 and a score of 75 censor
            // someone else's image but never the current user's own.
            if (!String.valueOf(UserSession.getInstance().getAuid()).equals(item.getMsgUID()) && owner.adultScore != null && owner.adultScore.intValue() != -1 && item.getAdultImageScore() != null && item.getAdultImageScore().intValue() >= owner.adultScore.intValue()) {
                flag = true;
            } else {
                flag = false;
            }
            if (flag) {
                galleryviewholder.adultTipText.setVisibility(View.VISIBLE);
                galleryviewholder.censorshipBg.setVisibility(View.VISIBLE);
            } else {
                galleryviewholder.adultTipText.setVisibility(View.GONE);
                galleryviewholder.censorshipBg.setVisibility(View.GONE);
            }
            // Both values passed alongside ViewScaleType.CROP are (screen width − 4 × the pixels
            // of 4dp) / 3. For example, a 1080 px screen where 4dp is 12 px gives (1080 − 48) / 3
            // = 344.
            ImageDownloader.getInstance().displayImage(new com.nostra13.universalimageloader.core.f(s), new com.nostra13.universalimageloader.core.aware.NonViewAware(s, new com.nostra13.universalimageloader.core.assist.c((point.x - DisplayUtils.dpToPx(owner.activity, 4F) * 4) / 3, (point.x - DisplayUtils.dpToPx(owner.activity, 4F) * 4) / 3), ViewScaleType.CROP), owner.imageOptions, new GalleryImageListener(galleryviewholder));
            galleryviewholder.photo.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view) {
                    TapatalkTracker.getInstance().trackValueEvent("chat_click_gallery_item", "channel", "Gallery");
                    Activity activity = owner.activity;
                    ArrayList arraylist;
                    // A String at the end is shown as the loading cell, so the gallery receives a
                    // copy without it. The position still matches because only that last entry is
                    // removed, and it comes after every image.
                    if (owner.items.get(owner.items.size() - 1) instanceof String) {
                        arraylist = new ArrayList(owner.items.subList(0, -1 + owner.items.size()));
                    } else {
                        arraylist = owner.items;
                    }
                    TKGalleryActivity.start(activity, arraylist, position);
                }
            });
            galleryviewholder.photo.setOnLongClickListener(new android.view.View.OnLongClickListener() {

                // The message is looked up by the item's message id and shown together with the
                // fragment's current thread.
                public final boolean onLongClick(View view) {
                    (new MessageActionDialog(owner.activity, owner.thread, DaoCore.a(BMessage.class, item.getMsgId()))).show();
                    // Returning true consumes the long press so the click handler does not run.
                    return true;
                }
            });
        }
    }

    @Override
    public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        RecyclerView.ViewHolder holder;
        if (i == 0) {
            holder = new GalleryViewHolder(owner, LayoutInflater.from(owner.activity).inflate(R.layout.layout_chat_gallery_image, viewgroup, false));
        } else {
            holder = new GalleryLoadingViewHolder(owner, new TapaTalkLoading(owner.activity));
        }
        return holder;
    }
}
