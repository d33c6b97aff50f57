/*
 * Drives FirstActivity through Robolectric across first and returning launches. It covers the
 * terms dialog and its links, the splash countdown, the language list, remote settings written to
 * preferences, the home slideshow with its player and menu, back handling, the promo list fetched
 * from a server, and the promo dialog opened from launch extras. Stored user state is set through
 * preferences before each launch, where returning() marks the terms as accepted. Checks that
 * depend on timer or OkHttp threads poll with await, which idles the main looper between sleeps.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Device;
import slideshow.moviemaker.photostovideomaker.demo_d_grid.DraggableGridExampleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Pages opened by the terms links and the menu; opened() compares each started intent's data
     * with these.
     */
    private static final String PRIVACY = "https://apps.example/p/privacy-policy.html";
    private static final String TERMS = "https://apps.example/p/terms-and-condtions.html";
    /**
     * A single back key-down event, reused for every press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Device.install runs first, then the application context is kept for preferences and
        // intents.
        Device.install();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * A separate preferences file named user, which holds the promo list and its version numbers.
     */
    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** What a returning user has stored: terms accepted, and the splash and language settings. */
    private void returning(String interSplash, String languageSelection) {
        // termsncondonce set to false is the value the start button stores on acceptance, so a
        // launch with it skips the terms dialog.
        prefs().edit().putBoolean("termsncondonce", false).putString("inter_splash", interSplash)
                .putString("languageselection", languageSelection).commit();
    }

    private FirstActivity launch(Intent intent) {
        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds or ms pass (for the timer's and OkHttp's threads). */
    private static void await(BooleanSupplier done, long ms) throws InterruptedException {
        // Stops once done holds or ms run out, without failing. Callers assert afterwards, so a
        // timeout shows up as a failed check.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    private static String opened(FirstActivity activity) {
        // Consumes the next started intent, so each call sees a new start. If nothing was started,
        // the intent is null and this throws.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static String words(Spanned text, Object span) {
        // The exact characters a span covers, used to check each link's wording.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void firstLaunchTermsScreenLinksAndStartButton() {
        FirstActivity first = launch(null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        TextView text = terms.findViewById(R.id.termstext);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("Term of services", words(spanned, links[0]));
        links[0].onClick(text);
        assertEquals(TERMS, opened(first));
        assertEquals(" Privacy Policy", words(spanned, links[1]));
        links[1].onClick(text);
        assertEquals(PRIVACY, opened(first));

        // Accepting stores the two flags that later launches read; this is why the second launch
        // below shows no dialog.
        terms.findViewById(R.id.startbutton).performClick();
        assertFalse(terms.isShowing());
        assertFalse(prefs().getBoolean("termsncondonce", true));
        assertTrue(prefs().getBoolean("privacy_start_clicked", false));
        idle();
        assertEquals(View.GONE, first.findViewById(R.id.ad_loading_layout).getVisibility());

        // A second launch skips the terms screen.
        ShadowDialog.reset();
        // After the reset, getLatestDialog stays null unless this launch shows a dialog.
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashAdFailureStopsTheCountdownAndInterSplashZeroSkipsIt() {
        // inter_splash 1 starts a countdown for the splash ad. The overlay is already hidden right
        // after launch, as the ad load fails here.
        returning("1", "0");
        FirstActivity activity = launch(null);
        assertNotNull(activity.countDownTimer);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        // Advancing 25 seconds would let a running timer finish. countDownFinished staying false
        // shows that the failure cancelled it.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertFalse(activity.countDownFinished);

        returning("0", "0");
        // With inter_splash 0 no timer is created, and the overlay is still hidden.
        activity = launch(null);
        assertNull(activity.countDownTimer);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void languageListShowsFlagsAndNamesAndDoneHidesIt() {
        returning("0", "1");
        FirstActivity activity = launch(null);
        View list = activity.findViewById(R.id.langLay);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView rows = activity.findViewById(R.id.recycler_language);
        // Thirteen languages are offered, and the first laid-out row is English.
        assertEquals(13, rows.getAdapter().getItemCount());
        View english = rows.getChildAt(0);
        assertEquals("English", ((TextView) english.findViewById(R.id.languageName)).getText().toString());
        assertNotNull(((ImageView) english.findViewById(R.id.languageFlag)).getDrawable());
        assertFalse(english.isSelected());
        // The row is read again after idling, because a rebind may replace the view that was
        // clicked.
        english.performClick();
        idle();
        assertTrue(rows.getChildAt(0).isSelected());

        // Done hides the list and leaves the loading overlay hidden as well.
        activity.findViewById(R.id.donelang).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void languageListOnlyWhenAskedAndOnce() {
        returning("0", "0");
        assertEquals(View.GONE, launch(null).findViewById(R.id.langLay).getVisibility());
        returning("0", "1");
        assertEquals(View.VISIBLE, launch(null).findViewById(R.id.langLay).getVisibility());
        // The setting is written as 1 again, yet the list stays hidden. Something kept from the
        // earlier launch, not this setting, holds it back.
        returning("0", "1");
        FirstActivity again = launch(null);
        assertEquals(View.GONE, again.findViewById(R.id.langLay).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void offlineFirstLaunchShowsLanguageListWithTheTerms() {
        // With the default network inactive the launch is offline. The language list then shows
        // alongside the terms dialog, which must be the only dialog shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        FirstActivity activity = launch(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.langLay).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.termstext));
    }

    @Test
    public void remoteSettingsFromDefaultsGoIntoPreferences() {
        // Each preset value differs from its expected one, and native_start_back and
        // native_language start absent. Every check below therefore proves the launch wrote the
        // value.
        prefs().edit().putString("loadingad", "5000").putString("inter_splash", "0").putString("open_ad", "0")
                .putString("languageselection", "1").putString("native_home", "0").commit();
        launch(null);
        String[][] expected = {{"loadingad", "20000"}, {"inter_splash", "1"}, {"native_start_back", "1"},
                {"native_language", "1"}, {"native_home", "1"}, {"open_ad", "1"}, {"languageselection", "0"}};
        for (String[] setting : expected) {
            // The key is used as the assertion message, naming the setting that failed.
            assertEquals(setting[0], setting[1], prefs().getString(setting[0], null));
        }
    }

    private static int slideId(View view) {
        // Identifies a slide by the drawable resource its background was made from; 0 means no
        // background has been set yet.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeSlideshowMusicMenuAndCreate() throws Exception {
        returning("0", "0");
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity activity = controller.get();
        ImageView slide = activity.findViewById(R.id.imageView);
        // The first wait catches the first slide and the second waits for the next change, since
        // the slides change on a timer thread.
        await(() -> slideId(slide) != 0, 10000);
        int before = slideId(slide);
        await(() -> slideId(slide) != before, 10000);
        List<Integer> slides = Arrays.asList(R.drawable.image_01, R.drawable.image_02, R.drawable.image_03,
                R.drawable.image_04, R.drawable.image_05);
        // Slides advance in order and wrap around: after image_05 at index 4 comes (4 + 1) % 5 =
        // 0, which is image_01.
        assertEquals(slides.get((slides.indexOf(before) + 1) % 5), (Integer) slideId(slide));
        assertEquals(slideId(slide), slideId(activity.findViewById(R.id.imageView1)));
        // The player is read by reflection from the mediaPlayer field and must already be playing
        // on the home screen.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());

        String[] pages = {PRIVACY, TERMS};
        // Each pass reopens the menu, because choosing an item closes the popup. Row 0 opens the
        // privacy page and row 1 opens the terms page.
        for (int row = 0; row < 2; row++) {
            activity.findViewById(R.id.menubutton).performClick();
            idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView list = (ListView) popup.getContentView();
            View item = list.getChildAt(row);
            assertEquals(row == 0 ? "Privacy Policy" : "Terms & Conditions",
                    ((TextView) item.findViewById(R.id.menuTitle)).getText().toString());
            list.performItemClick(item, row, row);
            assertFalse(popup.isShowing());
            assertEquals(pages[row], opened(activity));
        }

        // Create must leave the player stopped and start the photo grid screen.
        activity.findViewById(R.id.create1).performClick();
        assertFalse(player.isPlaying());
        assertEquals(DraggableGridExampleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the screen is gone, its slideshow stops.
        controller.pause().stop().destroy();
        // After destroy, 2.5 s of wall time plus an idle would apply any change the timer still
        // posted, so an unchanged slide shows it has stopped.
        idle();
        int last = slideId(slide);
        Thread.sleep(2500);
        idle();
        assertEquals(last, slideId(slide));
    }

    @Test
    public void openedOverItsTaskItFinishesBeforeStartingAnything() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class);
        // Marking the activity as not the task root before create makes it look opened on top of
        // an existing task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        // Only create runs, and the activity finishes there, before showing the terms dialog or
        // creating the countdown.
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(controller.get().countDownTimer);
    }

    @Test
    public void backHidesTheLoadingOverlayFirstThenAsksToExit() {
        returning("1", "0");
        // While the splash ad is still loading, the overlay shows.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).create().start().resume().get();
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While the overlay is up, the first back only hides it and opens no dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        TextView heading = exit.findViewById(R.id.progressDialogHeadingText);
        // The heading's typeface must come from the roboto_medium font asset.
        assertEquals("fonts/roboto_medium.ttf", shadowOf(heading.getTypeface()).getFontDescription().getFamilyName());
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        // Yes finishes the activity and opens the FREEAPPS page. No, below, finishes without
        // starting anything.
        assertEquals(activity.FREEAPPS, opened(activity));

        returning("0", "0");
        FirstActivity other = launch(null);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void firstLaunchStoresThePromoListFromTheServer() throws Exception {
        launch(null);
        // The fetch runs on OkHttp's thread; the appearance of server_version_health marks it as
        // done.
        await(() -> user().contains("server_version_health"), 10000);
        assertTrue(user().getString("json_stringphotoapp", "").contains("\"app_name\":\"Step Counter\""));
        assertEquals(0, user().getInt("server_version_health", -1));
    }

    /** server: what was stored from the server before, local: fbhealthwVersion; the stand-in answers 3. */
    private void promoLaunch(int server, int local, long ms) throws InterruptedException {
        // Clearing first leaves only these keys. The list value old shows whether a fetch has
        // replaced it.
        user().edit().clear().putInt("server_version_health", server).putInt("fbhealthwVersion", local)
                .putString("json_stringphotoapp", "old").commit();
        returning("0", "0");
        launch(null);
        // Waits up to ms for the list to change. Callers pass short waits where no change is
        // expected.
        await(() -> !user().getString("json_stringphotoapp", "").equals("old"), ms);
    }

    @Test
    public void promoFetchFollowsTheVersionRule() throws Exception {
        // Stored and local versions are both 3, and the old list must stay.
        promoLaunch(3, 3, 1000);
        assertEquals("old", user().getString("json_stringphotoapp", null));

        // A stored version of 1 with a local version of 2 brings a new list, and the stored
        // version becomes 2.
        promoLaunch(1, 2, 10000);
        // The version may be written after the list, so it is awaited on its own.
        await(() -> user().getInt("server_version_health", 0) != 1, 10000);
        assertTrue(user().getString("json_stringphotoapp", "").contains("Water Reminder"));
        assertEquals(2, user().getInt("server_version_health", 0));

        // Only the local version differs from the case above. The list is replaced again, but the
        // stored version stays at 1.
        promoLaunch(1, 5, 10000);
        assertTrue(user().getString("json_stringphotoapp", "").contains("Water Reminder"));
        assertEquals(1, user().getInt("server_version_health", 0));

        String server = System.getProperty("promo.url");
        // Port 0 binds a free loopback port. Closing the socket at the end of the try leaves that
        // port with nothing listening, so the fetch fails.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("promo.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            promoLaunch(1, 2, 1000);
        } finally {
            // The previous URL is restored even if the launch throws, so later fetches reach the
            // server again.
            System.setProperty("promo.url", server);
        }
        // A failed fetch leaves both the list and the stored version unchanged.
        assertEquals("old", user().getString("json_stringphotoapp", null));
        assertEquals(1, user().getInt("server_version_health", 0));
    }

    private Intent promo(String packageName, String bannerUrl) {
        Intent intent = new Intent(app, FirstActivity.class);
        // A null argument leaves that extra out, so launches can carry only one of the two extras.
        if (packageName != null) {
            intent.putExtra("app_package_name", packageName);
        }
        return bannerUrl == null ? intent : intent.putExtra("app_banner_url", bannerUrl);
    }

    private String banner() {
        // A bundled drawable used as the banner URL, so it loads without the network.
        return "android.resource://" + app.getPackageName() + "/" + R.drawable.theme3;
    }

    private String promoted() {
        // The preferences file where the activity records the package name of the promo it showed.
        return app.getSharedPreferences("fcm_cross_promo_pref", 0).getString("appPackageNameFromFCM", null);
    }

    private boolean logged(String packageName, String what) {
        // Promo events are logged under the tag FA; a match needs both the package name and the
        // event word.
        return ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(log -> log.msg.contains(packageName) && log.msg.contains(what));
    }

    @Test
    public void promoDialogFromLaunchExtrasOpensStoreAndInstallIsLogged() throws Exception {
        returning("0", "0");
        FirstActivity activity = launch(promo("com.example.stepcounter", banner()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("com.example.stepcounter", promoted());
        ImageView image = dialog.findViewById(R.id.image);
        View close = dialog.findViewById(R.id.ad_close);
        // The close button shows once the banner load ends, and by then the image holds a drawable
        // set by Picasso.
        await(() -> close.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(image.getDrawable().getClass().getName().endsWith("PicassoDrawable"));

        // Clicking the banner closes the dialog and opens the promoted package's store page as a
        // market URI.
        image.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.stepcounter", opened(activity));
        assertTrue(logged("com.example.stepcounter", "clicked"));

        // Another package's install is broadcast too, so the final check shows that only the
        // promoted package's install is logged.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.stepcounter")));
        idle();
        assertTrue(logged("com.example.stepcounter", "installed"));
        assertFalse(logged("com.example.other", "installed"));
    }

    @Test
    public void promoDialogNeedsBothExtrasAlsoOnNewIntent() throws Exception {
        returning("0", "0");
        ActivityController<FirstActivity> controller =
                Robolectric.buildActivity(FirstActivity.class, promo("com.example.a", null)).setup();
        // Neither the first launch, which has only a package, nor this new intent, which has only
        // a banner, shows a dialog or stores a package.
        controller.newIntent(promo(null, banner()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(promoted());

        // A new intent carrying both extras shows the dialog and records the package, just as a
        // launch does.
        controller.newIntent(promo("com.example.waterreminder", banner()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.example.waterreminder", promoted());
        // The banner's load ends here: one cut short when the test ends would hold up the next
        // load of the same banner.
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.ad_close);
        await(() -> close.getVisibility() == View.VISIBLE, 10000);
    }
}
