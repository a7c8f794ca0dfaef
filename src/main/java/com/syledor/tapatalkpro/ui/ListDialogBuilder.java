/*
 * Collects item keys, per-key actions and per-key visibility conditions. On show it filters the
 * keys through their conditions and lists the remaining ones in a titled dialog. The filtered list
 * travels with the click handler, so a tapped index maps back to the right key even when items
 * were hidden. A chosen key runs its registered action when one exists; only otherwise do the
 * camera and gallery keys open the built-in pickers.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog that lists photo actions by key: "action_camera_photo" takes a photo with the camera
 * (into the account cache's camera file) and "action_gallery" picks one from the gallery, each
 * answering the activity with its request code; other keys run the action set for them. An item
 * with a condition is listed only while the condition says it is visible.
 */
public final class ListDialogBuilder {
    public static final String ACTION_CAMERA = "action_camera_photo";
    public static final String ACTION_GALLERY = "action_gallery";

    private final Activity activity;
    /**
     * Only whether it exceeds 1 is used, switching the gallery between single and multiple choice.
     */
    private final int maxPick;
    /**
     * The order of the dialog's items; duplicates are kept and listed twice.
     */
    private final List<String> keys = new ArrayList<String>();
    private final Map<String, ItemAction> actions = new HashMap<String, ItemAction>();
    private final Map<String, ItemCondition> conditions = new HashMap<String, ItemCondition>();
    /**
     * The request codes default to 1 for the camera and 2 for the gallery unless set, and the
     * activity's results carry them.
     */
    private int cameraRequestCode = 1;
    private int galleryRequestCode = 2;

    /**
     * maxPick is how many photos the gallery may return (more than one allows several).
     */
    public ListDialogBuilder(Activity activity, int maxPick) {
        this.activity = activity;
        this.maxPick = maxPick;
    }

    public void setCameraRequestCode(int requestCode) {
        this.cameraRequestCode = requestCode;
    }

    public void setGalleryRequestCode(int requestCode) {
        this.galleryRequestCode = requestCode;
    }

    /**
     * The keys of the items, in their order.
     */
    public void setItems(String[] items) {
        // Replaces the whole key list, while actions and conditions already registered for keys
        // stay in place.
        keys.clear();
        if (items != null) {
            for (String key : items) {
                keys.add(key);
            }
        }
    }

    public void setActions(String[] items) {
        // Same as setItems.
        setItems(items);
    }

    public void addItem(String key, ItemAction action) {
        // A later call for the same key replaces the earlier action, and an action set for the
        // camera or gallery key takes the place of the built-in picker.
        actions.put(key, action);
    }

    public void setActionListener(String key, ItemAction action) {
        addItem(key, action);
    }

    /**
     * An overload chosen by argument type: an ItemCondition stores a visibility check instead of
     * an action, and one key may have both.
     */
    public void addItem(String key, ItemCondition condition) {
        conditions.put(key, condition);
    }

    public void show() {
        // No dialog is shown for an activity that is absent or finishing, whose window can no
        // longer take one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> shown = new ArrayList<String>();
        for (String key : keys) {
            ItemCondition condition = conditions.get(key);
            // Conditions are asked now, at each show, not when registered. Example: with keys
            // camera, gallery and action_remove_avatar, and the last one's condition false, the
            // dialog has two items.
            if (condition == null || condition.isVisible()) {
                shown.add(key);
            }
        }
        // With every item hidden, no empty dialog appears.
        if (shown.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            labels[i] = labelOf(shown.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upload_from)
                .setItems(labels, new ItemClick(this, shown))
                .show();
    }

    private CharSequence labelOf(String key) {
        if (ACTION_CAMERA.equals(key)) {
            return activity.getString(R.string.action_camera_photo);
        } else if (ACTION_GALLERY.equals(key)) {
            return activity.getString(R.string.action_gallery);
        } else if ("action_remove_logo".equals(key)) {
            return activity.getString(R.string.action_remove_logo);
        } else if ("action_remove_cover".equals(key)) {
            return activity.getString(R.string.action_remove_cover);
        } else if ("action_remove_avatar".equals(key)) {
            return activity.getString(R.string.action_remove_avatar);
        }
        // A key without a known label is shown as the key text itself.
        return key;
    }

    void onItemChosen(String key) {
        ItemAction action = actions.get(key);
        if (action != null) {
            // A registered action takes priority over the built-in camera and gallery handling,
            // and a key with neither does nothing.
            action.onAction();
        } else if (ACTION_CAMERA.equals(key)) {
            openCamera();
        } else if (ACTION_GALLERY.equals(key)) {
            openGallery();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is asked to write the photo to the account cache's camera path, so the result
        // is read from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AccountCache.getCameraImagePath(activity))));
        // Checked before starting, because starting an intent that no app handles throws; the user
        // gets a toast instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.no_camera_app, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    private void openGallery() {
        try {
            // Any failure to open the picker is reported as a missing gallery app.
            PhotoSelector.getInstance().startPicker(activity, galleryRequestCode, maxPick > 1);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_gallery_app, Toast.LENGTH_SHORT).show();
        }
    }

    private static final class ItemClick implements DialogInterface.OnClickListener {
        private final ListDialogBuilder builder;
        private final List<String> keys;

        ItemClick(ListDialogBuilder builder, List<String> keys) {
            this.builder = builder;
            this.keys = keys;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // which indexes the filtered keys that were shown, not all keys, and out-of-range
            // values are ignored. Example: with camera and gallery shown, which 1 runs the
            // gallery.
            if (which >= 0 && which < keys.size()) {
                builder.onItemChosen(keys.get(which));
            }
        }
    }
}
