/*
 * Sets up process-wide services when the app starts: MultiDex, the Mobile Ads SDK, the Universal
 * Image Loader singleton, an optional AppOpenAdImp and a HomeWatcher. The home watcher's
 * onHomePressed sets the static isHomeClicked flag, which AppOpenAdImp.onStart reads and clears to
 * decide whether to show an ad on return. The "open_ad" preference is read only here, so a value
 * saved by FirebaseRemote takes effect at the next process start. getInstance gives static access
 * to this object once onCreate has run.
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.billinglifecycleevents.BillingClientLifecycle;
import slideshow.moviemaker.photostovideomaker.homeclick.HomeWatcher;
import slideshow.moviemaker.photostovideomaker.homeclick.OnHomePressedListener;

@SuppressLint("Registered")
public class MakeMyMovieApplication extends MultiDexApplication {

    private ImageLoader loader;
    private SharedPreferences preferences;
    private static MakeMyMovieApplication myMovieApplication;
    public static  boolean isHomeClicked;
    AppOpenAdImp appOpenAdImp;

    @SuppressLint("NewApi")
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance returns this object to anything running later in onCreate
        // or afterwards; before this line runs, it returns null.
        myMovieApplication = this;

        // The completion callback does nothing, and no ad load here waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        loader = ImageLoader.getInstance();
        // Defaults for every display call: a progress image while loading, a placeholder for an
        // empty URI, an error image on failure, caching in memory and on disk, and ARGB_8888
        // bitmaps at 4 bytes per pixel.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_image)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // The memory cache holds 4 * 1024 * 1024 = 4194304 bytes; at ARGB_8888 a 512 x 512 bitmap
        // takes 1048576 bytes, so about four fit. The disk cache is capped at 100 MB and 100
        // files, file names come from URI hash codes, and up to 10 threads load images.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(100 * 1024 * 1024)

                .diskCache(DefaultConfigurationFactory.createDiskCache(this, new HashCodeFileNameGenerator(), 100 * 1024 * 1024, 100))

                .diskCacheFileCount(100)

                .threadPoolSize(10)
                .defaultDisplayImageOptions(defaultOptions)

                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .build();

        loader.init(imageLoaderConfiguration);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as "1", so app-open ads are on unless a saved value says
        // otherwise.
        if(preferences.getString("open_ad","1").equalsIgnoreCase("1")){
        appOpenAdImp = new AppOpenAdImp(MakeMyMovieApplication.this);
        }


        // Watches for the home key; the flag set here is consumed by AppOpenAdImp.onStart.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.d("LOG_TAG", "onHomePressed");
                isHomeClicked =true;
            }

            @Override
            public void onHomeLongPressed() {
                Log.d("LOG_TAG", "onHomeLongPressed");
            }
        });
        mHomeWatcher.startWatch();

    }

    public static MakeMyMovieApplication getInstance() {
        return myMovieApplication;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

}
