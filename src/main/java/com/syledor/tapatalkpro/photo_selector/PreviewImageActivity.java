/*
 * Full-screen preview of one Image bean passed in by start. The menu offers delete only when the
 * caller allowed it, and choosing delete returns the same bean so the caller can remove it from
 * its list. Back or up just finishes with no result set, which the caller sees as RESULT_CANCELED.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

/**
 * Shows an attached image full size. When it may be deleted, the delete action answers
 * RESULT_OK with the "image" and "action" = "action_delete".
 */
public class PreviewImageActivity extends BaseActivity {
    /**
     * Id of the delete item, matched again in onOptionsItemSelected.
     */
    private static final int MENU_DELETE = 1;
    private Image image;
    private boolean deletable;

    public static void start(Activity activity, Image image, boolean deletable, int requestCode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("deletable", deletable);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_image);
        setToolbar(findViewById(R.id.toolbar));
        // Read back as the Serializable that start put in the intent.
        image = (Image) getIntent().getSerializableExtra("image");
        deletable = getIntent().getBooleanExtra("deletable", false);
        // Without an image there is nothing to show or return, so the screen closes at once.
        if (image == null) {
            finish();
            return;
        }
        setTitle(image.getName());
        ImageLoader.loadImage(image.getLoadPath(), (ImageView) findViewById(R.id.preview_image), R.drawable.image_broken);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Set in onCreate, which runs before the menu is built, so the delete item matches the
        // caller's flag.
        if (deletable) {
            menu.add(0, MENU_DELETE, 0, getString(R.string.action_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            Intent result = new Intent();
            result.putExtra("image", image);
            result.putExtra("action", "action_delete");
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        // The toolbar's up arrow; finishing without setResult hands the caller RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
