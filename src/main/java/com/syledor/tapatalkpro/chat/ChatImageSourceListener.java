/*
 * Handles the choice made in the upload-source dialog that ChatImageUploader builds. Index 0 opens
 * the photo picker through PhotoSelector, and any other index launches the camera. Results come
 * back to the hosting fragment under request code 1000 for the picker and 1001 for the camera, so
 * the fragment's result handling must use those same codes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.tapatalk.fiatforumcom.R;

import java.io.File;

final class ChatImageSourceListener implements DialogInterface.OnClickListener {

    final ChatImageUploader owner;
    final BaseLifecycleFragment host;

    ChatImageSourceListener(ChatImageUploader owner, BaseLifecycleFragment host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int type) {
        File f;
        String errMsg;
        if (type == 0) {
            Intent i = new Intent("android.intent.action.PICK");
            i.setType("image/*");
            // The PICK intent only checks that some gallery app exists; the picking itself is done
            // by PhotoSelector, and a toast is shown when no app resolves.
            if (i.resolveActivity(this.owner.activity.getPackageManager()) != null) {
                try {
                    // If the picker fails to start, the exception becomes a no-file-selected
                    // toast.
                    PhotoSelector.getInstance().startPicker(this.host, 1000, false);
                } catch (Exception e) {
                    Toast.makeText(this.owner.activity, owner.activity.getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
                }
            } else {
                errMsg = owner.activity.getString(R.string.no_gallery_app);
                Toast.makeText(this.owner.activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
            f = null;
            // The capture target is the account cache's camera path, so the photo's location is
            // known before the capture starts.
            try {
                f = new File(AccountCache.getCameraImagePath(owner.activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            // The camera is started from the fragment rather than the activity, so the result
            // returns to the fragment with request code 1001.
            host.startActivityForResult(it, 1001);
        }
    }
}
