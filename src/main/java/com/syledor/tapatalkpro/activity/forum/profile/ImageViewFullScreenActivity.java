/*
 * Builds its views in code: a black frame filling the screen with one fitted image loaded from the
 * address in the extra. Tapping the frame closes the screen. The overridden finish plays the zoom
 * animations whatever the reason for closing.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syledor.base.BaseActivity;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

/**
 * Shows one image (extra tag_string_avatar, its address) over the whole screen, on black; a tap
 * closes it.
 */
public class ImageViewFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER keeps the aspect ratio and shows the whole image.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        String url = getIntent().getStringExtra("tag_string_avatar");
        // The dark default avatar is the placeholder passed for this load.
        ImageLoader.loadImage(url, imageView, R.drawable.default_avatar_dark);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so the transition applies to this close.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
