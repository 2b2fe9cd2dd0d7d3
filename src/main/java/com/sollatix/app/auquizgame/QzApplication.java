/*
 * Sets up process-wide state once when the app starts. onCreate stores itself in static fields,
 * configures the image loader, opens the database and loads fonts and letter and category data. It
 * then creates the audio and player managers and registers activity lifecycle callbacks. Other
 * classes reach this state through the static instance, getContext and the public static typefaces
 * and image options, so they rely on onCreate having run first. getNextStar combines the player
 * manager's record of finished stars with database lookups to pick the next unfinished star, and
 * getTracker lazily builds and caches one analytics tracker per TrackerName.
 */
package com.sollatix.app.auquizgame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sollatix.app.auquizgame.db.QzDatabase;
import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.util.BizHelper;
import com.sollatix.app.auquizgame.util.QzAudioManager;
import com.sollatix.app.auquizgame.util.QzPlayerManager;
import com.sollatix.app.auquizgame.util.StdActivityLifecycleCallbacks;

import java.io.File;
import java.util.HashMap;

public class QzApplication extends Application {
    private static final String TAG = "NYQuiz";

    /**
     * Both statics stay null until onCreate assigns them, so getContext and instance return null
     * if read before the Application is created.
     */
    private static Context mContext = null;
    public static QzApplication instance = null;
    public boolean isBackground = false;
    public QzAudioManager audioManager;
    public QzPlayerManager playerManager;

    public static Typeface komikAxis;
    public static Typeface robotoRegular;

    public static DisplayImageOptions imageOptions;
    public QzDatabase mDb;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;

        // Application.onCreate runs before any Activity is created, so activities can read
        // komikAxis, robotoRegular and imageOptions in their own onCreate.
        initImageLoader();
        initDatabase();
        initData();

        audioManager = new QzAudioManager(this);
        audioManager.init();
        playerManager = new QzPlayerManager(this);
        playerManager.init();

        registerActivityLifecycleCallbacks(new StdActivityLifecycleCallbacks());
    }

    private void initData() {
        // load font
        komikAxis = Typeface.createFromAsset(getAssets(), "fonts/komik_axis.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Regular.ttf");

        BizHelper.initLetterMap();
        BizHelper.initCategoriesMenu();
    }

    private void initImageLoader() {
        // Load UniversalImageLoader
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
        // Frequency-limited 2 MB memory cache, three loader threads and LIFO order, so the most
        // recently requested image loads first. Disc files go under the app's own cache directory
        // with MD5-hashed names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
                .writeDebugLogs()
                .build();
        // The ImageLoader singleton must be initialised before any display call uses it.
        ImageLoader.getInstance().init(config);

        // Shared options for image views. The launcher icon stands in while loading, for an empty
        // URI and on failure, and RGB_565 uses 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
                .showImageOnFail(R.drawable.ic_launcher) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    private void initDatabase() {
        mDb = QzDatabase.getInstance(this);
        mDb.init();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the next star in the same category whose seq is not yet finished, searching forward
     * from curStar and wrapping from 20 back to 1. Returns null when the level is complete or no
     * other seq is left.
     */
    public StarVo getNextStar(StarVo curStar) {
        // The current level's state is a space-separated list of finished seq numbers, for example
        // "1 2 20".
        String[] levels = playerManager.getCurLevelQuestionState().split(" ");
        // if level is completed, return null
        if (levels.length >= 20) {
            return null;
        }

        int curSeq = curStar.getSeq();
        int nextSeq = curSeq + 1;
        if (nextSeq > 20) {
            nextSeq = 1;
        }

        // Example: curSeq 19 with finished "1 2 20". Seq 20 is finished, so it wraps to 1, then 2,
        // then 3 is not in the list and is returned.
        do {
            boolean finished = false;
            for (int i = 0; i < levels.length; i++) {
                if (nextSeq == Integer.valueOf(levels[i])) {
                    finished = true;
                    break;
                }
            }

            if (!finished) {
                return mDb.queryStarByCategoryIdAndSeq(curStar.getCategory_id(), nextSeq);
            }
            else {
                nextSeq++;
                if (nextSeq > 20) {
                    nextSeq = 1;
                }
            }

        } while (nextSeq != curSeq);

        // The loop stops once nextSeq returns to curSeq, so the current star itself is never
        // offered again.
        return null;
    }

    // Google Analytics
    public static int GENERAL_TRACKER = 0;
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    // Google Analytics
    private static final String PROPERTY_ID = "UX-\tXXXXXXXX-X";
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker> ();
    /**
     * Synchronized so two callers cannot both create a tracker for the same key. APP_TRACKER is
     * built from the XML config and the other names from PROPERTY_ID, and later calls reuse the
     * cached instance.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if(!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if(trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else {
                tracker = analytics.newTracker(PROPERTY_ID);
            }
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }
    // App Trackers
    public Tracker getAppTracker() {
        return getTracker(TrackerName.APP_TRACKER);
    }
}
