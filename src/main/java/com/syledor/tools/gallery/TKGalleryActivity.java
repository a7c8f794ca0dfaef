package com.syledor.tools.gallery;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tools.SyledorGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery of chat images (swipe, share), started with gallery items
 * (com.braunster.chatsdk.b.a_2): each item's original image is shown, its thumbnail when the
 * original is not known.
 */
public class TKGalleryActivity extends SyledorGalleryActivity {

    public static void open(Activity activity, List<? extends com.braunster.chatsdk.b.a_2> items, int position) {
        ArrayList<String> urls = new ArrayList<String>();
        for (com.braunster.chatsdk.b.a_2 item : items) {
            String url = item.getOriginImageUrl();
            if (url == null || url.length() == 0) {
                url = item.getThumbnailUrl();
            }
            urls.add(url == null ? "" : url);
        }
        Intent intent = new Intent(activity, TKGalleryActivity.class);
        intent.putStringArrayListExtra("data", urls);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static void start(Activity activity, ArrayList items, int position) {
        open(activity, (List<? extends com.braunster.chatsdk.b.a_2>) items, position);
    }
}
