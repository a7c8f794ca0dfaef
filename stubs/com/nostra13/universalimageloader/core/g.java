// Stand-in for the image-loader fork's obfuscated engine core.g (not served by any registry): loads images by key into views or listeners,
// one task per view, through a memory cache (sized by Image2.getByteCount) and a disk cache, decoding to BitmapImage or, for GIFs, GifImage.
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.DiskCache;
import com.nostra13.universalimageloader.cache.MemoryCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.aware.ImageViewAware;
import com.nostra13.universalimageloader.core.aware.NonViewAware;
import com.nostra13.universalimageloader.core.d.b;
import com.nostra13.universalimageloader.core.d.c;
import com.nostra13.universalimageloader.core.display.ImageDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.a_2;
import com.nostra13.universalimageloader.core.image.BitmapImage;
import com.nostra13.universalimageloader.core.image.GifImage;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

public class g {
    private static final int THREAD_COUNT = 3;
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final ImageLoadingListener NO_LISTENER = new c();
    private static final ImageDisplayer DISPLAYER = new SimpleDisplayer();

    private volatile Context context;
    private ImageDownloader downloader;
    MemoryCache memoryCache;
    private DiskCache diskCache;
    private ExecutorService executor;
    private c_2 defaultOptions;

    /** View id -> memory key of the image that view wants now; a task whose key is no longer there was superseded. */
    private final Map<Integer, String> viewKeys = Collections.synchronizedMap(new HashMap<Integer, String>());
    /** One lock per URI, so the same image is not downloaded twice at once. */
    private final Map<String, Object> uriLocks = new WeakHashMap<String, Object>();
    private final Tasks tasks = new Tasks();
    private final Object pauseLock = new Object();
    private boolean paused;

    protected g() {
    }

    /**
     * Sets the loader up: a memory cache of an eighth of the heap, a disk cache in the app cache directory
     * ("images"), three loading threads. A null downloader means the base one. Later calls keep the first setup.
     */
    public synchronized void init(Context context, ImageDownloader downloader) {
        if (this.context != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.downloader = downloader != null ? downloader : new a_2(app);
        this.memoryCache = new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
        this.diskCache = new DiskCache(new File(app.getCacheDir(), "images"));
        this.executor = Executors.newFixedThreadPool(THREAD_COUNT, new LoaderThreadFactory());
        this.defaultOptions = new d_2().b(true).c(true).a();
        this.context = app;
    }

    /**
     * True once init has run.
     */
    public boolean b() {
        return context != null;
    }

    /** The running tasks, by image URI. */
    public Tasks c() {
        return tasks;
    }

    /** The disk cache (null before init). */
    public DiskCache d() {
        return diskCache;
    }

    /** Pauses loading: running tasks wait before their next step until f() is called. */
    public void e() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    /** Resumes loading after e(). */
    public void f() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public void a(f key, ImageView imageView, c_2 options, ImageLoadingListener listener) {
        a(key, new ImageViewAware(imageView), options, null, listener, null);
    }

    public void a(f key, ImageAware imageAware, c_2 options, ImageLoadingListener listener) {
        a(key, imageAware, options, null, listener, null);
    }

    public void a(f key, ImageAware imageAware, c_2 options, ImageLoadingListener listener, b progressListener) {
        a(key, imageAware, options, null, listener, progressListener);
    }

    /**
     * Loads without a view (sized to the screen); the listener gets the image.
     */
    public void a(f key, c_2 options, ImageLoadingListener listener) {
        ensureInited();
        ImageSize size = screenSize();
        a(key, new NonViewAware(size, ViewScaleType.CROP), options, size, listener, null);
    }

    /**
     * Shows the image of key in imageAware. A null size means the view's size (the screen's while unmeasured);
     * null options mean caching in memory and on disk. The started callback runs at once on the calling thread,
     * the others on the main thread. A later request for the same view supersedes this one (it ends cancelled).
     */
    public void a(f key, ImageAware imageAware, c_2 options, ImageSize size, ImageLoadingListener listener,
                  b progressListener) {
        ensureInited();
        if (imageAware == null) {
            throw new IllegalArgumentException("imageAware must not be null");
        }
        if (options == null) {
            options = defaultOptions;
        }
        if (listener == null) {
            listener = NO_LISTENER;
        }
        String uri = key == null ? null : key.a();
        View view = imageAware.getWrappedView();
        if (uri == null || uri.length() == 0) {
            // Nothing to load: the view is released from any earlier request and the load ends without an image.
            viewKeys.remove(imageAware.getId());
            listener.onLoadingStarted(uri, view);
            if (options.resetViewBeforeLoading) {
                imageAware.setDrawable(null);
            }
            listener.onLoadingComplete(uri, view, null);
            return;
        }
        ImageSize target = size != null ? size : sizeOf(imageAware);
        String memoryKey = memoryKey(uri, target);
        viewKeys.put(imageAware.getId(), memoryKey);
        LoadTask task = new LoadTask(key, memoryKey, imageAware, options, target, listener, progressListener);
        listener.onLoadingStarted(uri, view);
        Image2 cached = memoryCache.get(memoryKey);
        if (cached != null && !cached.isRecycled()) {
            task.finishDisplay(cached);
            return;
        }
        if (options.resetViewBeforeLoading) {
            imageAware.setDrawable(null);
        }
        tasks.put(uri, task);
        task.future = executor.submit(task);
    }

    /**
     * Loads the image of key at screen size on the calling thread, through both caches; null when it fails.
     */
    public Image2 a(f key) {
        ensureInited();
        if (key == null || key.a() == null || key.a().length() == 0) {
            return null;
        }
        ImageSize target = screenSize();
        String memoryKey = memoryKey(key.a(), target);
        Image2 image = memoryCache.get(memoryKey);
        if (image != null && !image.isRecycled()) {
            return image;
        }
        try {
            image = load(key, defaultOptions, target, ViewScaleType.CROP, null);
            memoryCache.put(memoryKey, image);
            return image;
        } catch (LoadFailure e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private void ensureInited() {
        if (context == null) {
            throw new IllegalStateException("The image loader must be set up with init() first");
        }
    }

    private static String memoryKey(String uri, ImageSize size) {
        return uri + "_" + size.a() + "x" + size.b();
    }

    private ImageSize screenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    private ImageSize sizeOf(ImageAware imageAware) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = imageAware.getWidth();
        int height = imageAware.getHeight();
        return new ImageSize(width > 0 ? width : metrics.widthPixels, height > 0 ? height : metrics.heightPixels);
    }

    private void waitIfPaused() throws InterruptedException {
        synchronized (pauseLock) {
            while (paused) {
                pauseLock.wait();
            }
        }
    }

    private Object lockFor(String uri) {
        synchronized (uriLocks) {
            Object lock = uriLocks.get(uri);
            if (lock == null) {
                lock = new Object();
                uriLocks.put(uri, lock);
            }
            return lock;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Disk cache first; otherwise the downloader's stream, saved to the disk cache when the options say so
     * (local files are read in place).
     */
    private Image2 load(f key, c_2 options, ImageSize target, ViewScaleType scaleType, LoadTask task)
            throws LoadFailure, InterruptedException {
        String uri = key.a();
        synchronized (lockFor(uri)) {
            InputStream in = null;
            try {
                File cached = diskCache.a(uri);
                if (cached != null && cached.isFile() && cached.length() > 0) {
                    Image2 image = decode(cached, null, options, target, scaleType);
                    if (image != null) {
                        return image;
                    }
                }
                in = downloader.a(uri, null, key);
                if (in == null) {
                    throw new LoadFailure(FailType.IO_ERROR);
                }
                Image2 image;
                if (options.cacheOnDisk && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.FILE) {
                    image = decode(save(uri, in, task), null, options, target, scaleType);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out, task);
                    image = decode(null, out.toByteArray(), options, target, scaleType);
                }
                if (image == null) {
                    throw new LoadFailure(FailType.DECODING_ERROR);
                }
                return image;
            } catch (InterruptedIOException e) {
                throw new InterruptedException("cancelled");
            } catch (IOException e) {
                L.e(e);
                throw new LoadFailure(FailType.IO_ERROR);
            } catch (OutOfMemoryError e) {
                L.e(e);
                throw new LoadFailure(FailType.OUT_OF_MEMORY);
            } catch (RuntimeException e) {
                L.e(e);
                throw new LoadFailure(FailType.UNKNOWN);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private File save(String uri, InputStream in, LoadTask task) throws IOException {
        File file = diskCache.a(uri);
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        boolean saved = false;
        try {
            copy(in, out, task);
            saved = true;
        } finally {
            out.close();
            if (!saved) {
                tmp.delete();
            }
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Cannot write the disk cache file of " + uri);
            }
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out, LoadTask task) throws IOException {
        int total = in.available();
        int current = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (task != null && task.cancelled) {
                throw new InterruptedIOException("cancelled");
            }
            out.write(buffer, 0, n);
            current += n;
            if (task != null) {
                task.progress(current, total);
            }
        }
    }

    /**
     * GIF data becomes a GifImage; anything else is decoded by BitmapFactory, sub-sampled for the target and,
     * for EXACTLY, scaled down to it. Null when the data is no decodable image.
     */
    private static Image2 decode(File file, byte[] data, c_2 options, ImageSize target, ViewScaleType scaleType) {
        String mimeType = file != null ? com.nostra13.universalimageloader.core.assist.d.a(file)
                : com.nostra13.universalimageloader.core.assist.d.a(data, data.length);
        if ("image/gif".equals(mimeType)) {
            try {
                return new GifImage(file != null ? new GifDrawable(file) : new GifDrawable(data));
            } catch (IOException e) {
                L.e(e);
                return null;
            } catch (LinkageError e) {
                // The GIF library's native part is missing (as under Robolectric).
                L.e(e);
                return null;
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeBitmap(file, data, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int rotation = options.considerExifParams && "image/jpeg".equals(mimeType) ? exifRotation(file, data) : 0;
        int width = rotation % 180 == 0 ? bounds.outWidth : bounds.outHeight;
        int height = rotation % 180 == 0 ? bounds.outHeight : bounds.outWidth;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize(width, height, target, scaleType);
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap = decodeBitmap(file, data, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        return new BitmapImage(transform(bitmap, rotation, options.imageScaleType, target, scaleType));
    }

    private static Bitmap decodeBitmap(File file, byte[] data, BitmapFactory.Options options) {
        return file != null ? BitmapFactory.decodeFile(file.getPath(), options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The largest whole factor that keeps the image covering the target (CROP) or fitting it (FIT_INSIDE).
     */
    private static int sampleSize(int width, int height, ImageSize target, ViewScaleType scaleType) {
        if (target.a() <= 0 || target.b() <= 0) {
            return 1;
        }
        int widthRatio = width / target.a();
        int heightRatio = height / target.b();
        int sample = scaleType == ViewScaleType.FIT_INSIDE ? Math.max(widthRatio, heightRatio)
                : Math.min(widthRatio, heightRatio);
        return Math.max(1, sample);
    }

    private static Bitmap transform(Bitmap bitmap, int rotation, ImageScaleType imageScaleType, ImageSize target,
                                    ViewScaleType scaleType) {
        Matrix matrix = new Matrix();
        boolean changed = false;
        if (imageScaleType == ImageScaleType.EXACTLY && target.a() > 0 && target.b() > 0) {
            int width = rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
            int height = rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
            float widthScale = (float) target.a() / width;
            float heightScale = (float) target.b() / height;
            float scale = scaleType == ViewScaleType.FIT_INSIDE ? Math.min(widthScale, heightScale)
                    : Math.max(widthScale, heightScale);
            if (scale < 1f) {
                matrix.setScale(scale, scale);
                changed = true;
            }
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
            changed = true;
        }
        if (!changed) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int exifRotation(File file, byte[] data) {
        try {
            ExifInterface exif = file != null ? new ExifInterface(file.getPath())
                    : new ExifInterface(new ByteArrayInputStream(data));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static final class LoadFailure extends Exception {
        final FailType type;

        LoadFailure(FailType type) {
            super(type.name());
            this.type = type;
        }
    }

    private static final class LoaderThreadFactory implements ThreadFactory {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader-" + (++count));
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 2);
            return thread;
        }
    }

    /**
     * The running tasks by image URI (the latest one for each).
     */
    public final class Tasks {
        private final Map<String, LoadTask> byUri = new HashMap<String, LoadTask>();

        /** The running task of this URI, or null. */
        public synchronized LoadTask a(String uri) {
            return byUri.get(uri);
        }

        synchronized void put(String uri, LoadTask task) {
            byUri.put(uri, task);
        }

        synchronized void remove(String uri, LoadTask task) {
            if (byUri.get(uri) == task) {
                byUri.remove(uri);
            }
        }
    }

    /**
     * One request: loads in the background, then shows the image unless the view was collected, reused for another
     * image, or the task was cancelled. Exactly one of complete, failed or cancelled is reported.
     */
    public final class LoadTask implements Runnable {
        final f key;
        final String uri;
        final String memoryKey;
        final ImageAware imageAware;
        final c_2 options;
        final ImageSize target;
        final ImageLoadingListener listener;
        final b progressListener;
        final AtomicBoolean done = new AtomicBoolean();
        volatile boolean cancelled;
        volatile Future<?> future;

        LoadTask(f key, String memoryKey, ImageAware imageAware, c_2 options, ImageSize target,
                 ImageLoadingListener listener, b progressListener) {
            this.key = key;
            this.uri = key.a();
            this.memoryKey = memoryKey;
            this.imageAware = imageAware;
            this.options = options;
            this.target = target;
            this.listener = listener;
            this.progressListener = progressListener;
        }

        /**
         * Cancels the task; its listener hears onLoadingCancelled.
         */
        public void e() {
            cancelled = true;
            Future<?> running = future;
            if (running != null) {
                running.cancel(true);
            }
            finishCancelled();
        }

        @Override
        public void run() {
            try {
                waitIfPaused();
                if (options.delayBeforeLoading > 0) {
                    Thread.sleep(options.delayBeforeLoading);
                }
                if (stopped()) {
                    finishCancelled();
                    return;
                }
                Image2 image = memoryCache.get(memoryKey);
                if (image == null || image.isRecycled()) {
                    waitIfPaused();
                    image = load(key, options, target, imageAware.getScaleType(), this);
                    if (options.cacheInMemory) {
                        memoryCache.put(memoryKey, image);
                    }
                }
                finishDisplay(image);
            } catch (InterruptedException e) {
                finishCancelled();
            } catch (LoadFailure e) {
                finishFailed(e.type);
            } finally {
                tasks.remove(uri, this);
            }
        }

        boolean stopped() {
            return cancelled || imageAware.isCollected() || !memoryKey.equals(viewKeys.get(imageAware.getId()));
        }

        void progress(final int current, final int total) {
            if (progressListener == null || done.get()) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!done.get()) {
                        progressListener.a(uri, current, total);
                    }
                }
            });
        }

        void finishDisplay(final Image2 image) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (stopped()) {
                        finishCancelled();
                        return;
                    }
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }
                    synchronized (viewKeys) {
                        if (memoryKey.equals(viewKeys.get(imageAware.getId()))) {
                            viewKeys.remove(imageAware.getId());
                        }
                    }
                    DISPLAYER.display(image, imageAware);
                    listener.onLoadingComplete(uri, imageAware.getWrappedView(), image);
                }
            });
        }

        void finishFailed(final FailType type) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (stopped()) {
                        finishCancelled();
                        return;
                    }
                    if (done.compareAndSet(false, true)) {
                        listener.onLoadingFailed(uri, imageAware.getWrappedView(), new FailReason(type));
                    }
                }
            });
        }

        void finishCancelled() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (done.compareAndSet(false, true)) {
                        listener.onLoadingCancelled(uri, imageAware.getWrappedView());
                    }
                }
            });
        }
    }
}
