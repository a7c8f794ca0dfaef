/*
 * Binds a FeedGalleryVM to a gallery card. It sizes the image view for the current screen
 * orientation, loads the image with a theme-dependent placeholder and shows the title. All
 * dimensions arrive precomputed in the view model, so bind only chooses between the portrait and
 * landscape pairs.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class GalleryCardViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Read once when the holder is created, so a theme change affects only holders created
     * afterwards.
     */
    private boolean isDarkTheme;
    private ImageView imageView;
    private TextView titleView;

    public GalleryCardViewHolder2(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);

        isDarkTheme = ThemeSettings.isDarkTheme(itemView.getContext());
    }

    public void bind(FeedGalleryVM bean){
        if (bean == null)   return ;
        // Orientation is checked on every bind because a holder can be rebound after a rotation,
        // and each orientation has its own precomputed size.
        if (itemView.getContext().getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT) {
            // New layout params are set only when the view's size differs, which avoids a layout
            // request on every bind; getWidth reports the last laid-out size, which is 0 before
            // the first layout.
            if (imageView.getWidth() != bean.getPortraitWidth() ||
                imageView.getHeight() != bean.getPortraitHeight()) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    bean.getPortraitWidth(), bean.getPortraitHeight()));
            }
        } else {
            if (imageView.getWidth() != bean.getLandscapeWidth() ||
                imageView.getHeight() != bean.getLandscapeHeight()) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    bean.getLandscapeWidth(), bean.getLandscapeHeight()));
            }
        }

        ImageLoader.loadImage(bean.getImageUrl(), imageView,
            isDarkTheme ? R.drawable.topic_img_placeholder_light : R.drawable.topic_img_placeholder_dark);

        titleView.setText(bean.getTitle());

    }
}
