/*
 * Decides what tapping a displayed image does. The image URL is classed as a YouTube, Vimeo or
 * Dailymotion thumbnail, or otherwise as a plain image with or without a description. These
 * classes open the in-app YouTube player, an external view intent for the other two hosts, the
 * gallery, or a dialog offering to follow the description link or view the gallery. Only the three
 * video cases reach the analytics event at the end, because the gallery and dialog cases return
 * earlier.
 */
package com.syledor.tools.image.imagedownload;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.bean.CachedImage;
import com.syledor.tapatalkpro.bean.LinkSource;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.tracking.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.tapatalk.fiatforumcom.R;

final class ImageClickListener implements View.OnClickListener {

    final PostImageView owner;

    ImageClickListener(PostImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CachedImage imageBean = owner.imageBean;
        String imageUrl = owner.imageUrl;
        LinkSource postData = owner.postData;
        int type;
        String description = null;

        if (imageBean.description != null) {
            description = imageBean.description;
        }

        // Video checks come first, so a video thumbnail that also has a description still opens
        // the video; type 1 is a plain image and type 5 is an image with a description.
        if (imageUrl != null && imageUrl.contains("img.youtube.com/vi/")) {
            type = 2;
        } else if (imageUrl != null && imageUrl.contains("pt.tapatalk.com/vimeo.php?id=")) {
            type = 3;
        } else if (imageUrl != null && imageUrl.contains("dailymotion.com/thumbnail/video")) {
            type = 4;
        } else if (description == null) {
            type = 1;
        } else type = 5;

        if (type == 1) {
            owner.openGallery(postData, imageBean);
            return;
        }

        if (type == 2) {
            // The video id is the second-to-last path segment, e.g. a thumbnail path ending in
            // /vi/abc123/0.jpg gives abc123. It is passed both as the id and inside a watch URL.
            String[] strs = imageUrl.split("/");
            String url = "http://www.youtube.com/watch?v=" + strs[strs.length - 2];
            Intent intent = new Intent(owner.activity, YoutubeFullscreenActivity.class);
            intent.putExtra("youtube_url", strs[strs.length - 2]);
            intent.putExtra("url", url);
            owner.activity.startActivity(intent);

        } else {
            String url;
            Uri uri;
            Intent intent;
            if (type == 3) {
                // Everything after the last '=' is taken as the Vimeo id, e.g. a thumbnail URL
                // ending in id=12345 yields 12345.
                url = "http://vimeo.com/" + imageUrl.substring(imageUrl.lastIndexOf("=") + 1, imageUrl.length());
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse(url);
                intent.setData(uri);
                owner.activity.startActivity(intent);

            } else if (type == 4) {
                // Removing the /thumbnail segment turns the Dailymotion thumbnail path into the
                // video page path.
                url = imageUrl.replace("/thumbnail", "");
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse(url);
                intent.setData(uri);
                owner.activity.startActivity(intent);

            } else {
                // Returning after the dialog keeps description images out of the video analytics
                // event.
                if (type == 5) {
                    new AlertDialog.Builder(owner.activity).setMessage(imageBean.description)
                        .setPositiveButton(owner.activity.getString(R.string.
                            image_follow_link), new FollowLinkListener(owner, imageBean))
                        .setNegativeButton(owner.activity.getString(R.string.
                            image_view_in_gallery), new ViewInGalleryListener(owner, postData, imageBean)).create().show();
                }
                return;
            }
        }
        TapatalkTracker tracker = TapatalkTracker.getInstance();
        TrackerType trackerType = TrackerType.ALL;
        tracker.logEventAsync("Discussion: Video");
    }
}
