/*
 * Starts the app once per process: onCreate stores the singleton, reads the app config, and then
 * brings up the image loader, the message store, the chat, tracking, the push token check and the
 * start report, in that order. Other code reaches the app and its image caches through getInstance
 * and the public fields. Those fields are only set once onCreate, or a later getImageLoader call,
 * has run initImageLoader. The chat setup records whether it succeeded in firebaseInitialized,
 * which screens read. The screen callbacks at the end keep no state.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.cache.DiskCache;
import com.nostra13.universalimageloader.cache.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.action.LocationTracker;
import com.syledor.tapatalkpro.action.PushTokenSender;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.image.imagedownload.TapatalkImageDownloader;
import com.syledor.tools.net.api.AppConfig;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: the process-wide singleton, the image loader with its caches, and the start of
 * the app (database, chat, tracking, push token, the app start report). It also knows whether a
 * screen of the app is in front.
 */
public class TapatalkApp extends Application {
    private static final String TAG = "TapatalkApp";
    /** Push token is sent again when the last send is older than this. */
    private static final long PUSH_TOKEN_INTERVAL = 24L * 60 * 60 * 1000;

    /** Store page of this app (its package is set at start). */
    public static String MARKET_URL = "market://details?id=com.tapatalk.fiatforumcom";
    /** The app id sent to forums and to the app's backend (AppConfig's, read at start). */
    public static String appId = AppConfig.appId;

    /**
     * Set in onCreate, so getInstance returns null for any code that runs before the Application's
     * onCreate.
     */
    private static TapatalkApp instance;

    /** The image loader; imageCache is the same loader, read through its caches. */
    public ImageLoader imageLoader;
    public ImageLoader imageCache;
    /**
     * The caches are read from the loader after its init, so they stay null until initImageLoader
     * has run.
     */
    public MemoryCache memoryCache;
    public DiskCache diskCache;
    /**
     * fileCache and diskCache name the same cache object.
     */
    public DiskCache fileCache;
    /** Content length of each downloaded image, by URL (for download progress). */
    public final Map<String, Integer> imageContentLengths = new ConcurrentHashMap<String, Integer>();
    /** True once the chat's Firebase database is set up; screens then reconnect it on resume. */
    public boolean firebaseInitialized;

    public static TapatalkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that any step below that goes through getInstance already finds this app.
        instance = this;
        // Replaces the default package in MARKET_URL with this build's package name.
        MARKET_URL = "market://details?id=" + getPackageName();
        StringUtils.initAppConfig();
        // Read again here because the field's initializer ran when the class loaded, before
        // initAppConfig.
        appId = AppConfig.appId;
        initImageLoader();
        DaoManager.ensureInitialized();
        // Chat failures are caught inside initChat, so tracking, the push token check and the
        // report still run.
        initChat();
        TapatalkTracker.initFlurry(this);
        sendPushToken();
        startReport();
    }

    /**
     * Sets up the image loader (with the app's downloader, which sends forum cookies) and its
     * caches; later calls change nothing.
     */
    public synchronized void initImageLoader() {
        // Synchronized on the app, so concurrent first calls coming from getImageLoader check and
        // set up the shared loader one at a time.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.b()) {
            loader.init(this, new TapatalkImageDownloader(this));
        }
        imageLoader = loader;
        imageCache = loader;
        memoryCache = loader.getMemoryCache();
        diskCache = loader.getDiskCache();
        fileCache = diskCache;
    }

    /**
     * The image loader, set up first if needed.
     */
    public ImageLoader getImageLoader() {
        // Runs setup when onCreate has not yet filled the field, or when the loader's b() check
        // fails again.
        if (imageLoader == null || !imageLoader.b()) {
            initImageLoader();
        }
        return imageLoader;
    }

    /**
     * The chat's local store and its Firebase app. The sign-in to the chat happens later, when a
     * screen needs the chat (ChatManager.initChat).
     */
    private void initChat() {
        // Any RuntimeException from the Firebase or chat store setup is logged and leaves
        // firebaseInitialized false, so screens skip reconnecting the chat.
        try {
            FirebaseApp.initializeApp(this);
            com.braunster.chatsdk.network.b.a(this);
            // The chatDaoInit flag keeps the chat store from being set up twice.
            if (!DaoCore.chatDaoInit) {
                DaoCore.a(this);
            }
            firebaseInitialized = true;
        } catch (RuntimeException e) {
            Logger.e(TAG, "chat set-up failed: " + e);
        }
    }

    /**
     * Sends the push token of a signed-in user to the backend once a day.
     */
    private void sendPushToken() {
        // Guests and signed-out users never send a token from here.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        SharedPreferences prefs = PreferenceUtil.getPreferences(this);
        // A missing entry reads as 0, so the first start after sign-in always sends. Example: a
        // last send 25 hours ago gives 90,000,000 ms, which is over 86,400,000 ms, so the token is
        // sent.
        long last = prefs.getLong("byo_last_time_send_register_token_1704", 0L);
        if (System.currentTimeMillis() - last > PUSH_TOKEN_INTERVAL) {
            PushTokenSender.sendRegisterToken(this, "0");
        }
    }

    /**
     * The app start report (with the last known location when there is one).
     */
    private void startReport() {
        try {
            // The tracker's callbacks send the report later. A RuntimeException is caught here so
            // the rest of the app start is not stopped.
            new LocationTracker(this).requestLocation();
        } catch (RuntimeException e) {
            Logger.e(TAG, "start report failed: " + e);
        }
    }

    // Screens report coming to the front, resuming and pausing; nothing is kept of it.

    public void setCurrentActivity(Activity activity) {
    }

    public void onAppResumed() {
    }

    public void onAppPaused() {
    }
}
