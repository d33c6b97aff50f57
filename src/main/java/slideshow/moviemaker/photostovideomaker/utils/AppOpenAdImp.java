/*
 * Shows an app-open ad when the app returns to the foreground after the home key was pressed, and
 * keeps one ad loaded in between. Activity callbacks track the activity to show on, and the
 * process lifecycle's ON_START calls showAdIfAvailable only when
 * MakeMyMovieApplication.isHomeClicked is set. showAdIfAvailable either fetches an ad, or puts up
 * a full-screen loading dialog and shows the ad a second later. Dismissing the ad clears it and
 * starts the next load. A loaded ad counts as usable for four hours.
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import slideshow.moviemaker.photostovideomaker.R;

public class AppOpenAdImp implements LifecycleObserver,  Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String APP_OPEN_AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Static, so every instance shares it. It is set true only when the ad reports it is on screen
     * and reset on dismissal; while it is true, showAdIfAvailable takes its fetch branch.
     */
    public static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private MakeMyMovieApplication myApplication;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load. The starting 0 is never used alone,
     * because isAdAvailable checks appOpenAd first.
     */
    private long loadTime = 0;

    Dialog dialog;
    int count = 0;

    /**
     * Constructor
     */
    public AppOpenAdImp(MakeMyMovieApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
         // No ad is held yet, so this takes the fetch branch and starts the first load.
         showAdIfAvailable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Only a return through the home key shows an ad; clearing the flag keeps the next plain
        // start from showing one.
        if(MakeMyMovieApplication.isHomeClicked){
            showAdIfAvailable();
            MakeMyMovieApplication.isHomeClicked = false;
        }
        Log.d(LOG_TAG, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
          // Runs after the app's last activity stops, so a loading dialog that is still up is
          // closed rather than left on the backgrounded activity.
          if(dialog != null && dialog.isShowing()){
              dialog.dismiss();
          }
    }

    public void showLoadingAdDialog() {
        Log.d(LOG_TAG, "showLoadingAdDialog");
        // Needs currentActivity to have been set by an earlier start or resume. The dialog is kept
        // in the field so that onStop and the ad callbacks can dismiss it.
        dialog = new Dialog(currentActivity, R.style.AppTheme1);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.loading_ad);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // Only a successful load stores the ad and its time. A failed load leaves appOpenAd null,
        // so the next showAdIfAvailable tries again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.d(LOG_TAG, "onAdLoaded");
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(LOG_TAG, "onAdFailedToLoad");
            }
        };
        Log.d(LOG_TAG, "ad request load");
        // Uses the application context, so a load can start before any activity exists, as it does
        // from the constructor.
        AppOpenAd.load(myApplication, APP_OPEN_AD_UNIT_ID, getAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: for 4 hours the limit is 3600000 * 4 = 14400000 ms. An ad loaded 14340000 ms
        // ago passes; one loaded exactly 14400000 ms ago does not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    public void showAdIfAvailable() {
        Log.d(LOG_TAG, "showAdIfAvailable");
        // Both failure cases go to fetchAd, which returns at once while an unexpired ad is held,
        // so a call made during a show starts no second load.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }else{
             showLoadingAdDialog();
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.

                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // With the reference cleared, isAdAvailable is false and the fetchAd below
                    // loads a replacement instead of returning early.
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // The ad that failed is dropped and a new one requested.
                    appOpenAd = null;
                    fetchAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    isShowingAd = true;
                }
            };
            // The ad shows one second later, on whichever activity is current then rather than
            // when this method ran, and not at all if the app has no started activity by then.
            new Handler().postDelayed(() -> {
                if (currentActivity == null || !ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }  ,1000);

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(LOG_TAG, "onActivityStarted " + count++);
        // Start and resume both overwrite the reference, so it follows the activity most recently
        // brought forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(LOG_TAG, "onActivityResumed");
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(LOG_TAG, "onActivityStopped");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(LOG_TAG, "onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(LOG_TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(LOG_TAG, "onActivityDestroyed");
        // Cleared whenever any activity is destroyed; until another activity starts or resumes,
        // the delayed show finds null and skips.
        currentActivity = null;
    }
}
