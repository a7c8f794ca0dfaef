/*
 * Prepares an image from a content or file Uri for upload. It reads MIME type, display name, size
 * and rotation from the media store, and for file Uris also from the file and its EXIF data, then
 * decodes, rotates, downscales and JPEG-compresses the image into an in-memory byte stream.
 * scaleToFit and loadScaledImage refresh the metadata and fill the shared outputStream and bitmap
 * fields. compressToLimit and resizeForForum then read outputStream, so one of the loaders must
 * run before them. readUriBytes, loadScaledImage, compressToLimit and resizeForForum overwrite the
 * shared fileSize with the size of the bytes they produce. Static helpers turn a forum's
 * accepted-extension settings into MIME types, test a MIME type against them, and parse the upload
 * server's JSON reply.
 */
package com.syledor.tools.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syledor.tapatalkpro.bean.FileExtensions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.FileUtils2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageAttachment {
    private Context context;
    /**
     * Source image for every decode. loadScaledImage does nothing when it is null.
     */
    private Uri uri = null;
    /**
     * Holds the latest JPEG bytes from scaleToFit or loadScaledImage. compressToLimit and
     * resizeForForum read it, and getOutputStream exposes it.
     */
    private ByteArrayOutputStream outputStream;
    private int fileSize;
    private Bitmap bitmap;
    /**
     * Rotation in degrees applied with Matrix.postRotate when decoding. loadMetadata sets it, and
     * it falls back to 0 when unknown.
     */
    private int orientation = 0;
    /**
     * displayName and mimeType stay null until loadMetadata or the setters fill them, while extra
     * starts empty.
     */
    private String displayName, mimeType, extra = "";

    public ImageAttachment(Context context, Uri imageUri) {
        this.context = context;
        this.uri = imageUri;
    }

    private void loadMetadata(Uri imageUri) {
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, ImageColumns.ORIENTATION};
        Cursor cursor = cr.query(imageUri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mimeType = cursor.getString(0);
                displayName = cursor.getString(1);
                if (fileSize == 0)
                    fileSize = cursor.getInt(2);

                // Reading the orientation column can fail when a provider does not supply it. Any
                // exception falls back to 0, so decoding goes on unrotated.
                try {
                    orientation = cursor.getInt(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    orientation = 0;
                }
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        if (imageUri.toString().startsWith("file://")) {
            File ifile = new File(imageUri.getPath());
            if (ifile.exists()) {
                mimeType = FileUtils2.getMimeTypeFromPath(imageUri.getPath());
                try {
                    fileSize = (int) ifile.length();
                } catch (Exception e) { e.printStackTrace(); }
            }
            try {
                ExifInterface exif = new ExifInterface(ImageDownloader.Scheme.FILE.crop(imageUri.toString()));
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the three rotation tags change orientation. NORMAL and any other tag value,
                // such as a flip, keep the value the cursor gave.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            } catch (Exception ignored) {
                // An unreadable EXIF header resets orientation to 0, discarding the cursor's value
                // as well.
                orientation = 0;
            }
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Copies the Uri's raw bytes into a new stream in 1 KB chunks without decoding, and leaves
     * outputStream alone. If the Uri cannot be opened or read, the bytes read so far are returned,
     * possibly none. fileSize becomes that count, for example 0.
     */
    public ByteArrayOutputStream readUriBytes() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte []buffer = new byte[1024];
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            int bytes;
            while ((bytes = inputStream.read(buffer,0,1024))!= -1) {
                output.write(buffer, 0, bytes);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileSize = output.size();
        return output;
    }

    /**
     * Fits the image inside width by height using one scale factor for both axes, rotates it by
     * orientation, and lowers JPEG quality until the bytes fit maxImageSize. Images already inside
     * the box, or whose bounds cannot be read, go to loadScaledImage instead. Any exception is
     * printed and ends the method.
     */
    public void scaleToFit(int width, int height, int maxImageSize) {
        loadMetadata(uri);
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // A bounds-only decode reads the dimensions without allocating pixels. It consumes the
            // stream, which is why the full decode opens the Uri again.
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

            int originalWidth = onlyBoundsOptions.outWidth;
            int originalHeight = onlyBoundsOptions.outHeight;

            if ((originalWidth > 0) && (originalHeight > 0)) {
                // The smaller ratio keeps both sides inside the box. For example, 4000x3000 into
                // 1000x1000 gives min(0.25, 0.333) = 0.25, which yields 1000x750.
                float ratio = Math.min((float) width / originalWidth, (float) height / originalHeight);
                // A ratio of 1 or more means the image already fits, so it is never scaled up
                // here.
                if (ratio < 1.0f) {
                    outputStream = new ByteArrayOutputStream();
                    Matrix matrix = new Matrix();
                    matrix.setScale(ratio, ratio);
                    // postRotate keeps the scale set above, so a rotated image is turned and
                    // scaled.
                    if (orientation != 0)
                        matrix.postRotate(orientation);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // Decodes at full resolution; the matrix passed to createBitmap does all of
                    // the shrinking.
                    options.inSampleSize = 1;
                    bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    // Quality drops by 10 per pass: 100, 90, 80, 70, 60, 50, then 40. After the
                    // pass at 40 the method returns even if the bytes are still above
                    // maxImageSize.
                    while (outputStream.toByteArray().length > maxImageSize) {
                        outputStream.reset();
                        quality -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        if (quality < 50)
                            return;
                    }
                } else {
                    loadScaledImage(maxImageSize);
                }
            } else {
                loadScaledImage(maxImageSize);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Decodes, rotates and recompresses the image into a fresh outputStream, choosing a path by
     * fileSize. Small files keep full size at quality 85. Larger ones are re-decoded through
     * StringUtils.decodeBitmap with 1024 bounds and compressed at quality 70. fileSize then
     * becomes the output size. Any exception is printed and stops the work, which can leave the
     * fields partly updated.
     */
    public void loadScaledImage(int maxImageSize) {
        if (uri == null) return;
        loadMetadata(uri);
        try {
            InputStream input;
            input = context.getContentResolver().openInputStream(uri);
            // The previous decode is recycled before the field is replaced, so its pixel memory is
            // not held alongside the new one.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();

            outputStream = new ByteArrayOutputStream();
            // Both limits must hold. A file of 80 KB with a maxImageSize of 50 KB takes the
            // larger-file path.
            if (fileSize < (100 * 1024) && fileSize < maxImageSize) {
                bitmap = BitmapFactory.decodeStream(input);
                if (orientation != 0 && orientation % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size grows with the square root of the size in 70 KB units. For
                // example, 716800 bytes gives 716800 / 71680 = 10, then sqrt 3.16, truncated to 3,
                // plus 1, so 4.
                options.inSampleSize = (int) Math.sqrt(fileSize / (70.0f * (1024.0f))) + 1;
                bitmap = BitmapFactory.decodeStream(input, null, options);

                // This rotated subsampled bitmap stays in the bitmap field. The bytes written
                // below come from scaledBitmap, not from it.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }

                // The first stream was consumed by decodeStream, so a new one is opened. It is
                // only closed after the output is written.
                if (input != null) input.close();
                input = context.getContentResolver().openInputStream(uri);
                Bitmap scaledBitmap;
                // When over a limit that lies between 2 bytes and 300 KB, the decodeBitmap result
                // is compressed as is, without the explicit 1024-pixel cap applied in the other
                // branch.
                if (fileSize > maxImageSize && maxImageSize < 300 * 1024 && maxImageSize > 1) {
                    scaledBitmap = StringUtils.decodeBitmap(context, uri, 1024, 1024);
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new ByteArrayOutputStream();
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        int width = scaledBitmap.getWidth();
                        int height = scaledBitmap.getHeight();
                        matrix.postRotate(orientation);
                        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, matrix, true);
                    }
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                } else {
                    scaledBitmap = StringUtils.decodeBitmap(context, uri, 1024, 1024);
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        int width = scaledBitmap.getWidth();
                        int height = scaledBitmap.getHeight();
                        matrix.postRotate(orientation);
                        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, matrix, true);
                    }
                    Double ratio = 1.0;

                    // Caps the longer side at 1024 px. For example, 2048x1536 gives a height ratio
                    // of 0.667 and a width ratio of 0.5, so 0.5 wins and the result is 1024x768.
                    // Likewise, 1200x800 gives 0.853 and becomes 1024x683.
                    if (scaledBitmap.getHeight() > 1024) {
                        ratio = 1024.0 / scaledBitmap.getHeight();

                    }
                    if (scaledBitmap.getWidth() > 1024) {
                        if ((ratio > 1024.0 / scaledBitmap.getWidth())) {
                            ratio = 1024.0 / scaledBitmap.getWidth();
                        }
                    }
                    if (ratio < 1.0) {
                        Bitmap bitmap1 = Bitmap
                                .createScaledBitmap(scaledBitmap,
                                        (int) Math.round(scaledBitmap.getWidth() * ratio),
                                        (int) Math.round(scaledBitmap.getHeight() * ratio), true);
                        scaledBitmap = bitmap1;
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }

                    outputStream = new ByteArrayOutputStream();
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                }
                // The JPEG bytes are already in outputStream, so the temporary bitmap can be
                // recycled. The bitmap field is a separate object and is kept.
                scaledBitmap.recycle();
            }

            fileSize = outputStream.size();
            input.close();
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Returns outputStream itself when it is under 300000 bytes. Otherwise it decodes those JPEG
     * bytes subsampled and recompresses them at quality 80 into a new stream, which is returned
     * while the outputStream field still holds the old bytes. It needs a loader to have filled
     * outputStream first.
     */
    public ByteArrayOutputStream compressToLimit() {
        if (outputStream.size() < 300000) {
            fileSize = outputStream.size();
            return outputStream;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Integer division comes first, then the cube root. For example, 900000 bytes gives 3 + 1
        // = 4, then cbrt 1.587, rounded up to 2. Every stream reaching this point gets a sample
        // size of at least 2, and 7800000 bytes gives 3.
        options.inSampleSize = (int) Math.ceil(Math.cbrt(outputStream.size() / 300000 + 1));

        byte[] bt = outputStream.toByteArray();
        try {
            // The bytes were copied out first, and closing a ByteArrayOutputStream does not
            // discard its contents.
            outputStream.close();
        } catch (IOException e) { e.printStackTrace(); }

        try {
            bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, options);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding is caught and a garbage collection is requested
            // instead of letting the error propagate.
            System.gc();
            e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, compressed);
        fileSize = compressed.size();
        return compressed;
    }

	/**
	 * Makes a small thumbnail from outputStream. It subsample-decodes the bytes, scales so the
	 * longer side becomes 256 px when isXF or isIP is true and 90 px otherwise, then compresses at
	 * quality 90 into a new stream. Images smaller than that target are scaled up, because scale
	 * is not capped at 1.
	 */
	public ByteArrayOutputStream resizeForForum(ForumStatus forumStatus) {
		byte[] bt = outputStream.toByteArray();
        int l = bt.length / 70000;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, 490000 bytes gives 7, then sqrt 2.64, truncated to 2, plus 1, so 3.
        // Anything under 70000 bytes gives 0 and decodes at full size.
        options.inSampleSize = (int) Math.sqrt(l) + 1;
        bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, options);

        Matrix mtx = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
		float maxHeight = (forumStatus.isXF() || forumStatus.isIP()) ? 256 : 90;
        // One factor keeps the aspect ratio. For example, 1024x768 with a 90 px target gives 90 /
        // 1024 = 0.088, roughly 90x68.
        float scale = (width > height) ? maxHeight / width : maxHeight / height;
        // The loading methods have already rotated the pixels, so only scaling is applied here.
        mtx.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
        ByteArrayOutputStream resized = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, resized);
        fileSize = resized.size();
        return resized;

	}



    /**
     * Closing a ByteArrayOutputStream has no effect on its contents, so getOutputStream still
     * returns readable bytes afterwards.
     */
    public void closeStream() {
        if (outputStream != null)
            try {
                outputStream.close();
            } catch (IOException e) { e.printStackTrace();}
    }

    public ByteArrayOutputStream getOutputStream() {
        return outputStream;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * After this the bitmap field still refers to the recycled bitmap. loadScaledImage checks
     * isRecycled before recycling it again.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) { e.printStackTrace();}
        }
    }

    /*-----------------------------------Static Methods-----------------------------------------------*/
    public static String[] parseAcceptExtensions(String accept, String accept_extensions) {
        // Merges accept and accept_extensions into one list of extensions, then maps each one to a
        // MIME type.
        ArrayList<String> extens = new ArrayList<String>();
        // "all extensions" (any case) or "*" short-circuits to the wildcard MIME type, which
        // matchesAccept treats as matching anything.
        if ("all extensions".equalsIgnoreCase(accept) || "*".equals(accept)) {
            return new String[]{"*/*"};
        } else {
            if (!StringUtils.isEmpty(accept)) {
                if (accept.contains(",")) {
                    // Duplicates inside accept are kept. Only entries from accept_extensions are
                    // checked against the list, so "jpg,png" plus "png,gif" gives jpg, png, gif.
                    extens.addAll(StringUtils.split(accept));
                } else {
                    extens.add(accept);
                }
            }

            if (!StringUtils.isEmpty(accept_extensions)) {
                if (accept_extensions.contains(",")) {
                    for (String ext : StringUtils.split(accept_extensions)) {
                        if (!extens.contains(ext)) {
                            extens.add(ext);
                        }
                    }
                } else {
                    if (!extens.contains(accept_extensions)) {
                        extens.add(accept_extensions);
                    }
                }
            }

            // When both inputs are empty the result is null rather than an empty array.
            if (StringUtils.isEmptyCollection(extens)) {
                return null;
            }
            FileExtensions fileExtensions = new FileExtensions();
            String[] allowFileExtensions = new String[extens.size()];
            for (int i = 0; i < extens.size(); i++) {
                // Each extension becomes whatever FileExtensions.getMimeType returns for it, in
                // the same order as the merged list.
                allowFileExtensions[i] = fileExtensions.getMimeType(extens.get(i));
            }
            return allowFileExtensions;
        }
    }

	/**
	 * Reads an upload reply in one of two shapes. The first is a JsonResponse envelope reporting
	 * success with a data object, whose fields are read from that data. The second is a plain JSON
	 * object whose top-level result and result_text give the outcome. Text that is not a JSON
	 * object leaves the returned UploadResult with its defaults.
	 */
	public static UploadResult parseUploadResult(String result) {
		UploadResult uploadResult = new UploadResult();
        JsonResponse jsonResponse = JsonResponse.parse(result);
        JsonReader jsonReader;
        if (jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData() != null) {
            jsonReader = new JsonReader(jsonResponse.getData());
            // This branch is only reached when isSuccess is true, so the result code here is
            // always 1.
            uploadResult.setResultCode(jsonResponse.isSuccess() ? 1 : 0);
            uploadResult.setResultText(jsonResponse.getDescription());
            uploadResult.setId(jsonReader.optString("id", ""));
            uploadResult.setUrl(jsonReader.optString("url", ""));
            uploadResult.setDynamoImageId(jsonReader.optString("dynamo_image_id", ""));
            uploadResult.setDynamoVideoId(jsonReader.optString("dynamo_video_id", ""));
            uploadResult.setThumbnailUrl(jsonReader.optString("thumbnail_url", ""));
            String thumb = jsonReader.optString("thumb_url", "");
            // matches needs the whole string to fit, so the size query must end the URL. For
            // example, a thumb_url of a.jpg with width 120 and height 80 becomes a.jpg?w=120&h=80.
            // Missing sizes append w=0 and h=0.
            if (!thumb.matches(".*\\?w=\\d+&h=\\d+")) {
                thumb = thumb + "?w=" + jsonReader.optInteger("thumb_width", 0).intValue() + "&h=" + jsonReader.optInteger("thumb_height", 0).intValue();
            }
            uploadResult.setThumbUrl(thumb);
            // A null default keeps a missing adult_score as null instead of 0.
            uploadResult.setAdultScore(jsonReader.optInteger("adult_score", (Integer) null));

        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonReader = new JsonReader(jsonObject);
                // Unlike the other fields, result is read with getInteger rather than an optional
                // read with a default.
                uploadResult.setResultCode(jsonReader.getInteger("result"));
                uploadResult.setResultText(jsonReader.optString("result_text", ""));
                uploadResult.setId(jsonReader.optString("id", ""));
                uploadResult.setUrl(jsonReader.optString("url", ""));
                uploadResult.setDynamoImageId(jsonReader.optString("dynamo_image_id", ""));
                uploadResult.setDynamoVideoId(jsonReader.optString("dynamo_video_id", ""));
                uploadResult.setThumbnailUrl(jsonReader.optString("thumbnail_url", ""));
                String thumb = jsonReader.optString("thumb_url", "");
                if (!thumb.matches(".*\\?w=\\d+&h=\\d+")) {
                    thumb = thumb + "?w=" + jsonReader.optInteger("thumb_width", 0).intValue() + "&h=" + jsonReader.optInteger("thumb_height", 0).intValue();
                }
                uploadResult.setThumbUrl(thumb);
                uploadResult.setAdultScore(jsonReader.optInteger("adult_score", (Integer) null));

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return uploadResult;
	}

    public static boolean matchesAccept(String mimeType, String[] accept) {
        boolean isMatched = false;
        if(mimeType != null && mimeType.equals("*/*")){
            isMatched = true;
        }else if(accept != null){
            for (int i = 0; i < accept.length; i++) {
                if (accept[i].equals(mimeType)) {
                    isMatched = true;
                    break;
                } else if (accept[i].equals("*/*")) {
                    isMatched = true;
                    break;
                }
            }
        }
        return isMatched;
    }

}
