/*
 * Shares a locally stored image through the Android share sheet, and releases or reloads post
 * images by how far they sit from the screen. shareImage finds a local file, asks readFileString
 * for its MIME type, copies the file under a new name into the public DCIM folder with copyFile,
 * and starts an ACTION_SEND chooser with that copy as the stream. manageImageLoading works on
 * PostImageView containers in three passes: it sorts them into keep and release lists by screen
 * position, frees the drawables of the released ones, then calls show on kept ones with no live
 * image. All methods are static and keep no state.
 */
package com.syledor.tools.image.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public final class ImageShareUtil {
    /**
     * Returns the type FileUtil.getMimeType reports for the file's stream. It falls back to
     * FileUtil.DEFAULT_MIME_TYPE when that lookup returns null or throws, or when the stream
     * reports more than 30,000,000 bytes still available. Example: a 40 MB file gets the default
     * type whatever its content, and a missing file throws from FileInputStream, is printed, and
     * also gets the default.
     */
    public static String readFileString(File file) {
        String mimeType = null;
        try {
            InputStream fileInputStream = new FileInputStream(file);
            mimeType = FileUtil.getMimeType(fileInputStream);
            if (fileInputStream.available() > 30000000) {
                mimeType = FileUtil.DEFAULT_MIME_TYPE;
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType == null ? FileUtil.DEFAULT_MIME_TYPE : mimeType;
    }

    /**
     * Tries two sources in order. First it checks the file cache entry for urlstr, and if that
     * exists and is a GIF it is shared at once. Otherwise, or if that step throws,
     * imageLoader.d().a is asked for referurl and then urlstr. Exceptions are printed and end
     * without sharing, and so does finding no file in either source.
     */
    public static void shareImage(Context context, String urlstr, String referurl) {
        File imageFile;
        try {
            imageFile = TapatalkApp.getInstance().fileCache.a(urlstr);
            if (imageFile != null && imageFile.exists()) {
                String suffix = readFileString(imageFile);
                // Only GIFs take this early path; any other type found here falls through to the
                // second lookup.
                if ("image/gif".equalsIgnoreCase(suffix)) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(suffix);
                    File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (!dcimDir.exists()) {
                        dcimDir.mkdir();
                    }
                    // The name carries the current time in milliseconds, so repeated shares write
                    // separate copies instead of reusing one file.
                    File imageDir = new File(dcimDir.getPath(), "sampleapp_gif_" + System.currentTimeMillis() + ".gif");
                    copyFile(imageFile, imageDir);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageDir));
                    context.startActivity(Intent.createChooser(intent, "Share Image"));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // urlstr is tried only when the referurl lookup gives null or a file that does not exist.
        imageFile = TapatalkApp.getInstance().imageLoader.d().a(referurl);
        if (imageFile == null || !imageFile.exists()) {
            imageFile = TapatalkApp.getInstance().imageLoader.d().a(urlstr);
        }
        try {
            if (imageFile != null && imageFile.exists()) {
                Intent intent = new Intent("android.intent.action.SEND");
                String fileName = readFileString(imageFile);
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!dcimDir.exists()) {
                    dcimDir.mkdir();
                }
                File imageDir;
                // The extension follows the detected type: GIF gets .gif and every other type gets
                // .jpg. For example, a PNG is written as a .jpg file while the intent type set
                // below stays image/png.
                if ("image/gif".equalsIgnoreCase(fileName)) {
                    imageDir = new File(dcimDir.getPath(), "sampleapp_gif_" + System.currentTimeMillis() + ".gif");
                } else {
                    imageDir = new File(dcimDir.getPath(), "sampleapp_jpeg_" + System.currentTimeMillis() + ".jpg");
                }

                copyFile(imageFile, imageDir);
                intent.setType(fileName);
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageDir));
                context.startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies oldFile into newFile and creates newFile when it is absent; FileOutputStream
     * truncates an existing target, so its old content is replaced. A null or missing oldFile does
     * nothing. An IOException closes whichever streams were opened and is swallowed, which can
     * leave a partial target; any other Throwable closes them and is rethrown.
     */
    public static void copyFile(File oldFile, File newFile) {
        if (oldFile != null) {
            if (oldFile.exists()) {
                FileOutputStream fileOutputStream = null;
                FileInputStream fileInputStream = null;
                try {
                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }
                    fileInputStream = new FileInputStream(oldFile);
                    fileOutputStream = new FileOutputStream(newFile);
                    // Copies in 1024-byte chunks. A read of 0 or -1 ends the loop, and both
                    // streams are closed with close errors ignored.
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read > 0) {
                            fileOutputStream.write(bArr, 0, read);
                        } else {
                            try {
                                fileInputStream.close();
                            } catch (IOException ignored) {

                            }
                            try {
                                fileOutputStream.close();
                                return;
                            } catch (IOException ignored) {
                                return;
                            }
                        }
                    }
                } catch (IOException ignored) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored1) {

                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored1) {

                        }
                    }
                } catch (Throwable th) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {

                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {

                        }
                    }
                    throw th;
                }
            }
        }
    }


    public static void manageImageLoading(ArrayList<PostImageView> imageContainers, Activity activity,
                                          boolean isLargeScreen) {
        List removeImageContainers = new ArrayList();
        List addImageContainers = new ArrayList();
        // Items within about one screen of the visible area are kept, the rest are released
        for (int i = 0; i < imageContainers.size(); i++) {
            int[] loc = new int[2];
            imageContainers.get(i).getLocationOnScreen(loc);
            int[] screenArray = StringUtils.getScreenSize(activity);
            int topHeight = loc[1];
            PostImageView imageContainer = imageContainers.get(i);
            // A top of exactly 0 goes to the release list and never to the show list, even though
            // 0 lies inside the window tested below.
            if (topHeight == 0) {
                removeImageContainers.add(imageContainer);
            }
            // The window is -H < top < 2H, where top is the y of getLocationOnScreen and H is the
            // second value from getScreenSize. Example with H = 1920: a top of -1000 or 3000 is
            // kept, while -2000 or 4000 is released.
            if (topHeight > (-screenArray[1])
                    && topHeight < screenArray[1] * 2) {
                if (topHeight != 0) {
                    addImageContainers.add(imageContainer);
                }
            } else {
                removeImageContainers.add(imageContainer);
            }
        }

        // GIFs not yet recycled are recycled. Live bitmaps are removed from the memory cache by URL
        // and cleared from the view.
        for (int i = 0; i < removeImageContainers.size(); i++) {
            PostImageView item = (PostImageView) removeImageContainers.get(i);
            Drawable temp = item.imageView.getDrawable();
            if (temp instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) temp;
                if (!gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                }
            } else if (temp instanceof BitmapDrawable) {
                Bitmap tmp = ((BitmapDrawable) temp).getBitmap();
                if (tmp != null && !tmp.isRecycled()) {
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(((PostImageView) removeImageContainers.get(i)).imageUrl,
                            TapatalkApp.getInstance().memoryCache);
                    ((PostImageView) removeImageContainers.get(i)).imageView.clearImage();
                }
            }
        }


        // show runs only when there is no live image. GIFs not yet recycled and bitmaps that
        // are not recycled are skipped.
        for (int j = 0; j < addImageContainers.size(); j++) {
            // A drawable of any other type, or a null one, counts as no live image, so show is
            // called for it.
            Drawable temp = ((PostImageView) addImageContainers.get(j)).imageView.getDrawable();
            if (temp instanceof GifDrawable) {
                if (!((GifDrawable) temp).isRecycled()) {
                    continue;
                }
            } else if (temp instanceof BitmapDrawable) {
                Bitmap tmp = ((BitmapDrawable) temp).getBitmap();
                if (tmp != null && !tmp.isRecycled()) {
                    continue;
                }
            }
            ((PostImageView) addImageContainers.get(j)).show();
        }

    }
}
