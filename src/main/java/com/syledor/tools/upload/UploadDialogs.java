/*
 * Builds the dialogs around picking and uploading an image. The chooser dialogs start either the
 * PhotoSelector gallery picker under request code 1000 or the system camera under 1001, with the
 * camera writing its photo to AccountCache's camera output path. The receiving activity or
 * fragment must therefore handle those codes in onActivityResult. The forum variant treats any
 * further row as avatar removal, run on an I/O thread and reported on the main thread through a
 * ResultCallback, which createAvatarDialog turns into an OnAvatarActionListener call. The progress
 * and result dialogs register with and read from an UploadContext.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RemoveAvatarTask;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.composer.PostActionAdapter;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tools.uploadservice.UploadContext;
import com.tapatalk.fiatforumcom.R;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class UploadDialogs {

    public static AlertDialog createUploadDialog(@NonNull final Activity activity,
                                                 @Nullable final Fragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.upload_from));
        // which is the tapped row: 0 opens the PhotoSelector picker, 1 opens the camera, and any
        // other position does nothing in this dialog.
        builder.setAdapter(new PostActionAdapter(activity, PostActionAdapter.TYPE_GALLERY_AND_CAMERA), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // With a fragment the request is started from it, so the result arrives in the
                    // fragment's onActivityResult instead of the activity's.
                    if (fragment == null)
                        PhotoSelector.getInstance().startPicker(activity, 1000, false);
                    else
                        PhotoSelector.getInstance().startPickerFromFragment(fragment, 1000, false);
                } else if (which == 1) {
                    // Any exception, such as no app handling the capture intent, is swallowed, so
                    // the tap then has no effect.
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT asks the camera app to save the full-size photo to this
                        // file. The handler for request 1001 has to read it back from the same
                        // AccountCache path.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AccountCache.getCameraOutputPath(activity))));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        if (fragment == null)
                            activity.startActivityForResult(intent, 1001);
                        else
                            fragment.startActivityForResult(intent, 1001);
                    } catch (Exception ignored) {}
                }
            }
        });
        return builder.create();
    }

    public static AlertDialog createUploadDialogForForum(@NonNull final BaseActivity activity,
                                                         @Nullable final Fragment fragment,
                                                         final ForumStatus status,
                                                         final ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.upload_from));
        // The adapter also receives status, and every position beyond the first two is treated as
        // avatar removal.
        builder.setAdapter(new PostActionAdapter(activity, PostActionAdapter.TYPE_GALLERY_AND_CAMERA, status), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picker and camera results are always delivered to the activity here
                if (which == 0) {
                    PhotoSelector.getInstance().startPicker(activity, 1000, false);
                } else if (which == 1) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AccountCache.getCameraOutputPath(activity))));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        activity.startActivityForResult(intent, 1001);
                    } catch (Exception ignored) {}
                } else {
                    // The removal runs on the I/O scheduler and delivers on the main thread.
                    // bindToLifecycle ties the subscription to the activity's lifecycle, so
                    // delivery stops once that lifecycle ends.
                    RemoveAvatarTask.getInstance(activity).removeAvatar(status)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.<Boolean> bindToLifecycle())
                            .subscribe(new Action1<Boolean> () {
                                @Override
                                public void call(Boolean result) {
                                    // callback may be null. result is passed on unchanged,
                                    // including false.
                                    if (callback != null) callback.onResult(result);
                                }
                            });

                }
            }
        });
        return builder.create();
    }

    /** Told when the avatar was removed from the forum dialog, so the profile can reload it. */
    public interface OnAvatarActionListener {
        void onAvatarChanged();
    }

    public static AlertDialog createAvatarDialog(@NonNull BaseActivity activity, @Nullable Fragment fragment,
                                                 ForumStatus status, @Nullable final OnAvatarActionListener listener) {
        return createUploadDialogForForum(activity, fragment, status, new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                // Only a non-null true result notifies the listener. The null check keeps unboxing
                // from throwing, and false, null or a missing listener is ignored.
                if (listener != null && result != null && result) listener.onAvatarChanged();
            }
        });
    }

    /**
     * Returns the same gallery-or-camera dialog as createUploadDialog.
     */
    public static AlertDialog createImagePickerDialog(@NonNull Activity activity, @Nullable Fragment fragment) { return createUploadDialog(activity, fragment); }

    /** An indeterminate "uploading" dialog shown while the upload runs; it closes when the upload ends. */
    public static ProgressDialog createProgressDialog(@NonNull Activity activity, UploadContext uploadContext) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.uploading));
        dialog.setIndeterminate(true);
        // The dialog is not cancelable, so Back and outside taps leave it open and it has to be
        // dismissed from code.
        dialog.setCancelable(false);
        // Registering the dialog gives uploadContext a handle on it. With a null context the
        // dialog is returned unregistered.
        if (uploadContext != null) {
            uploadContext.setProgressDialog(dialog);
        }
        return dialog;
    }

    /** Shows the upload's error message, or its success message when there is no error. */
    public static AlertDialog createResultDialog(@NonNull Activity activity, UploadContext uploadContext) {
        // uploadContext must not be null here. An empty error string counts as no error, so the
        // success message is shown.
        String error = uploadContext.getErrorMessage();
        String message = error != null && error.length() > 0 ? error : uploadContext.getSuccessMessage();
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
