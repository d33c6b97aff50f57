/*
 * Tests when the app-open ad is requested and shown, through MakeMyMovieApplication's appOpenAdImp
 * and AppOpenManager, with no ad ever filling. A home-key broadcast sets isHomeClicked, and a
 * return after leaving the app triggers an ad request that fails without showing a dialog. An ad
 * injected by reflection is shown after a delay, but only on an activity that still exists.
 * Outcomes are read from the log, the dialogs and the loading layout's visibility. setUp resets
 * the statics that the sandbox keeps between tests.
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Device;
import slideshow.moviemaker.photostovideomaker.FirstActivity;
import slideshow.moviemaker.photostovideomaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    private MakeMyMovieApplication app;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Device.install();
        app = (MakeMyMovieApplication) RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A fresh process: the sandbox keeps these statics from the last test.
        MakeMyMovieApplication.isHomeClicked = false;
        AppOpenManager.countdownStart = false;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by prefix, so messages with details appended to them still count.
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    private void pressHome(String reason) {
        // The system sends this broadcast with a reason extra; the test expects only "homekey" to
        // set the flag.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle(0);
    }

    @Test
    public void returnAfterHomeAsksForAnAdThatDoesNotFill() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        idle(0);
        // Counted here, so the test can later show that the failed ad added no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pressHome("recentapps");
        assertFalse(MakeMyMovieApplication.isHomeClicked);
        pressHome("homekey");
        assertTrue(MakeMyMovieApplication.isHomeClicked);
        first.pause().stop();
        // ProcessLifecycleOwner dispatches its stop only after a short delay, so the clock is
        // moved a full second before the state is checked.
        idle(1000);
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());

        // Clears the log so that only the return's entries are searched.
        ShadowLog.clear();
        first.restart().resume();
        idle(0);
        assertTrue(logged("AppOpenManager", "ad request load"));
        assertTrue(logged("AppOpenManager", "onAdFailedToLoad"));
        // The flag is consumed on return.
        assertFalse(MakeMyMovieApplication.isHomeClicked);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The loading dialog goes up on the current activity and goes away when the app stops.
        app.appOpenAdImp.showLoadingAdDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the activity, so the wrapped base context is what gets
        // compared.
        assertSame(first.get(), ((ContextWrapper) loading.getContext()).getBaseContext());
        first.pause().stop();
        idle(1000);
        assertFalse(loading.isShowing());
    }

    @Test
    public void heldAdShowsOnTheCurrentScreenButNotOnceTheAppIsLeft() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        idle(0);
        List<Activity> shownOn = new ArrayList<>();
        // Replaces the held ad with a fake that ignores its callback and records each activity it
        // is shown on.
        ReflectionHelpers.setField(app.appOpenAdImp, "appOpenAd", new AppOpenAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shownOn.add(activity);
            }
        });
        // Sets loadTime to now, as if the ad had just loaded.
        ReflectionHelpers.setField(app.appOpenAdImp, "loadTime", System.currentTimeMillis());
        app.appOpenAdImp.showAdIfAvailable();
        // The show happens within this second, on the activity that is current at that point.
        idle(1000);
        assertEquals(Arrays.asList(first.get()), shownOn);

        // Closed during the second's delay: the ad waits for the next return.
        app.appOpenAdImp.showAdIfAvailable();
        // The activity is destroyed before the delay ends, and the test expects no second show.
        first.pause().stop().destroy();
        idle(1000);
        assertEquals(1, shownOn.size());
    }

    @Test
    public void openAdOffCreatesNoAppOpenAd() {
        preferences.edit().putString("open_ad", "0").commit();
        // A second application object is built by hand on the sandbox's base context, so that its
        // onCreate reads open_ad as "0".
        MakeMyMovieApplication process = new MakeMyMovieApplication();
        process.attachBaseContext(app.getBaseContext());
        process.onCreate();
        assertNull(process.appOpenAdImp);
    }

    private View loadingLayout(FirstActivity activity) {
        return activity.findViewById(R.id.ad_loading_layout);
    }

    /** FirstActivity on a first launch: its ad loading layout stays up under the terms screen. */
    private FirstActivity host(String loadingad) {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(0);
        // Set after the start, which copies the remote settings' defaults.
        preferences.edit().putString("loadingad", loadingad).commit();
        assertEquals(View.VISIBLE, loadingLayout(activity).getVisibility());
        return activity;
    }

    @Test
    public void noFillHidesTheLoadingLayoutAndStopsTheCountdown() {
        FirstActivity activity = host("3000");
        // Building the manager on the activity starts the ad load and a countdown of loadingad
        // milliseconds, 3000 here.
        AppOpenManager manager = new AppOpenManager(activity);
        assertEquals(View.VISIBLE, loadingLayout(activity).getVisibility());
        // The no-fill result is delivered here: the layout hides and the analytics event is logged
        // under tag FA.
        idle(0);
        assertEquals(View.GONE, loadingLayout(activity).getVisibility());
        assertTrue(logged("FA", "Logging event: Open_ad_failed"));
        // 4000 ms is past the 3000 ms countdown, so the flag staying false shows the countdown was
        // stopped.
        idle(4000);
        assertFalse(manager.countDownFinished);
    }

    @Test
    public void countdownThatRunsOutHidesTheLoadingLayout() {
        FirstActivity activity = host("0");
        AppOpenManager manager = new AppOpenManager(activity);
        // A countdown of 0 ms has already finished when the constructor returns, before any
        // idling.
        assertTrue(manager.countDownFinished);
        assertEquals(View.GONE, loadingLayout(activity).getVisibility());
    }
}
