/*
 * Entry point for picking images: builds the intent for PhotoPickerActivity with the multiple flag
 * and starts it from an activity or a fragment under the caller's request code, so the result
 * reaches that caller's onActivityResult. It holds no state of its own, and the singleton only
 * gives one shared instance.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;

/**
 * Lets the user pick a picture. The result (RESULT_OK) carries the picked image as the "image"
 * extra (a photo_selector.bean.Image with a readable local path) and, when several may be picked,
 * all of them as "images".
 */
public final class PhotoSelector {
    private static PhotoSelector instance;

    private PhotoSelector() {
    }

    /**
     * Created lazily under the class lock, so concurrent callers get the same instance.
     */
    public static synchronized PhotoSelector getInstance() {
        if (instance == null) {
            instance = new PhotoSelector();
        }
        return instance;
    }

    private static Intent pickerIntent(Context context, boolean multiple) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MULTIPLE, multiple);
        return intent;
    }

    public void startPicker(Activity activity, int requestCode, boolean multiple) {
        activity.startActivityForResult(pickerIntent(activity, multiple), requestCode);
    }

    public void startPicker(BaseLifecycleFragment fragment, int requestCode, boolean multiple) {
        // Delegates to the Fragment overload, so the result goes to this fragment rather than to
        // its activity.
        startPickerFromFragment(fragment, requestCode, multiple);
    }

    /** The result goes to the fragment's onActivityResult. */
    public void startPickerFromFragment(Fragment fragment, int requestCode, boolean multiple) {
        // The fragment must be attached, because its activity gives the intent its context.
        fragment.startActivityForResult(pickerIntent(fragment.getActivity(), multiple), requestCode);
    }
}
