/*
 * Forwards to the system's content picker and gathers the picked URIs, one or several. A
 * background thread copies each into a cache folder, and the Image beans go back to the caller on
 * the main thread. The result is cancelled when nothing was picked, no picker exists or no copy
 * succeeded. The activity finishes after this one round in every case.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker PhotoSelector starts: it asks the system for an image, copies each picked one into
 * the app's cache (so that it has a path the uploaders can read) and answers with Image beans.
 */
public class PhotoPickerActivity extends Activity {
    static final String EXTRA_MULTIPLE = "multiple";
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the system picker is already open and its result still arrives in
        // onActivityResult, so it is not launched a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The caller's flag is passed through; a picker that ignores it returns a single item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
        try {
            startActivityForResult(intent, REQUEST_SYSTEM_PICKER);
        } catch (Exception e) {
            // Reached when no installed app handles the intent and startActivityForResult throws.
            Toast.makeText(this, getString(R.string.no_gallery_app), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER || resultCode != Activity.RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        // Several picks arrive as ClipData, while a single pick may come only through getData.
        // ClipData is read first and getData only without it, so an item is not added twice.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Copying streams can be slow, so it runs off the main thread. deliver shows a toast and
        // finishes the activity, so it is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Image> images = new ArrayList<Image>();
                // A URI that fails to copy is skipped, so images can be shorter than uris; an
                // empty list becomes a cancel in deliver.
                for (Uri uri : uris) {
                    Image image = copyToCache(uri);
                    if (image != null) {
                        images.add(image);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(images);
                    }
                });
            }
        }).start();
    }

    private void deliver(ArrayList<Image> images) {
        if (images.isEmpty()) {
            Toast.makeText(this, getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            // The first image is always set, so a single-pick caller needs only the "image" extra;
            // "images" is added only in multiple mode.
            result.putExtra("image", images.get(0));
            if (getIntent().getBooleanExtra(EXTRA_MULTIPLE, false)) {
                result.putExtra("images", images);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** A local copy of the picked image, or null when it cannot be read. */
    private Image copyToCache(Uri uri) {
        // Null when the provider gives no type; the bean then gets image/jpeg.
        String mimeType = getContentResolver().getType(uri);
        String name = MediaFileUtils.getDisplayName(this, uri);
        if (name == null || name.length() == 0) {
            // Fallback name: "image", then the current milliseconds, then ".jpg".
            name = "image" + System.currentTimeMillis() + ".jpg";
        }
        File directory = new File(getCacheDir(), "picked");
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        // The millisecond prefix keeps two picks with the same display name apart. Slashes are
        // replaced so the name stays one file in the folder, e.g. a/b.jpg becomes the
        // milliseconds, "_" and a_b.jpg.
        File file = new File(directory, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any read or write failure yields null, and the image is left out of the result.
            return null;
        } finally {
            // Both are closed in every case, including the early return when in is null; out is
            // still null then and is skipped.
            closeQuietly(in);
            closeQuietly(out);
        }
        // The timestamp is the time of the copy, not of the picture.
        return new Image(file.getAbsolutePath(), name, System.currentTimeMillis(),
                mimeType == null ? "image/jpeg" : mimeType);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
