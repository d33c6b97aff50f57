/*
 * Loads an app-open ad for one activity and shows it only if it arrives before a countdown ends,
 * hiding that activity's ad_loading_layout view when no ad will be shown. The countdown length
 * comes from the "loadingad" preference, in milliseconds, with 15000 as the default. The static
 * countdownStart flag links the two: the load callbacks set it and the next tick cancels the
 * timer. If the timer finishes first, onFinish sets countDownFinished, so a late ad is dropped and
 * only reported to Firebase Analytics. adDismissed records that a shown ad closed or failed to
 * show.
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

import slideshow.moviemaker.photostovideomaker.R;

public class AppOpenManager {
    private final static String APPOPENAD = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Static, so it is shared across instances; while it is true, showAdIfAvailable skips showing
     * and hides the loading view.
     */
    private static boolean isShowingAd = false;
    private String LOG_TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    public static boolean adDismissed;
    public static boolean countdownStart;
    /**
     * Set by onFinish; the next onAdLoaded resets it and discards that ad.
     */
    public boolean countDownFinished = false;
    CountDownTimer countDownTimer;
    public AppOpenManager(Activity activity) {
        // Loading and the countdown begin at construction, so the activity must already show a
        // layout containing ad_loading_layout.
        fetchAd(activity);
    }
    public void fetchAd(final Activity currentActivity) {
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        editor = msharedPreferences.edit();
        // With an unexpired ad held, no load or countdown starts and the loading view is left as
        // it is.
        if (isAdAvailable()) {
            Log.e("ADS_CH","app open isAdAvailable ");
            return;
        }
        // A flag left by an earlier load would cancel this countdown at its first tick.
        countdownStart = false;
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.e("ADS_CH","onAdLoaded");

                        countdownStart =true;
                        if(countDownFinished)
                        {
                            countDownFinished = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("open_ad", "Open ad loaded lately");
                            FirebaseAnalytics.getInstance(currentActivity).logEvent("Open_ad_loaded_after_countdown", bundle);
                        }else{
                            // Only an ad that beats the countdown is kept, and it is shown at once
                            // on the activity given to fetchAd.
                            appOpenAd = ad;
                            loadTime = (new Date()).getTime();
                            showAdIfAvailable(currentActivity);
                            Bundle bundle = new Bundle();
                            bundle.putString("open_ad", "Open ad shown before countdown");
                            FirebaseAnalytics.getInstance(currentActivity).logEvent("Open_ad_shown_before_countdown", bundle);
                        }


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("ADS_CH","onAdFailedToLoad");

                        Bundle bundle = new Bundle();
                        bundle.putString("open_ad", "Open ad failed to load");
                        FirebaseAnalytics.getInstance(currentActivity).logEvent("Open_ad_failed", bundle);

                         // Lets the next tick cancel the timer, so onFinish does not also hide the
                         // view.
                         countdownStart = true;
                        if(currentActivity != null){
                            Log.e("ADS_CH","onAdFailedToLoad");
                           currentActivity.findViewById(R.id.ad_loading_layout).setVisibility(View.GONE);
                        }
                    }
                };
        AppOpenAd.load(
                currentActivity, APPOPENAD, getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
       // Throws NumberFormatException if the saved value is not a whole number. Example: "15000"
       // with a 1000 ms interval ticks about once a second and finishes after 15 s, unless a tick
       // sees countdownStart first.
       int loadingTime = Integer.parseInt(msharedPreferences.getString("loadingad", "15000"));
        Log.e("ADS_CH","loadingTime---"+loadingTime);
        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("ADS_CH", "onTick " + countdownStart);
                if (countdownStart) {
                    Log.e("ADS_CH", "adloaded inside: tick countdowm " + countdownStart);
                    // Cancel stops the timer before onFinish runs, so the loading view is not
                    // hidden here.
                    countDownTimer.cancel();
                }
                Log.e("ADS_CH", "milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }
            public void onFinish() {
                // From now on, a loaded ad is dropped; the two flags are reset for the next
                // fetchAd.
                countDownFinished = true;
                currentActivity.findViewById(R.id.ad_loading_layout).setVisibility(View.GONE);
                    adDismissed = false;
                    countdownStart = false;
                Log.e("ADS_CH", "ontick loadCallback: " + loadCallback);
            }
        }.start();
        }

    public void showAdIfAvailable(final Activity currentActivity) {
        Log.e("ADS_CH","showAdIfAvailable ");
        if (!isShowingAd && isAdAvailable()) {
            Log.e("ADS_CH","app open Will show ad");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e("ADS_CH","onAdDismissedFullScreenContent");
                            // No new load starts here; the next fetchAd call loads again.
                            appOpenAd = null;
                            isShowingAd = false;
                            adDismissed =true;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e("ADS_CH","onAdFailedToShowFullScreenContent");
                            // The ad is kept in appOpenAd, so a later fetchAd within four hours
                            // finds it available and skips loading.
                            adDismissed = true;
                            if(currentActivity != null){
                             currentActivity.findViewById(R.id.ad_loading_layout).setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.e("ADS_CH","onAdShowedFullScreenContent");
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            // Reached both when an ad is already showing and when none is held, so the view is
            // hidden in either case.
            currentActivity.findViewById(R.id.ad_loading_layout).setVisibility(View.GONE);
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // An ad is usable for 4 * 3600000 = 14400000 ms after loadTime, using a strict comparison.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
