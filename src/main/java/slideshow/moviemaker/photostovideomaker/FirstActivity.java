/*
 * Runs the app's launch screen. A timer posts every 2 seconds to the main thread to cross-fade
 * five drawables under a looping music track, while ads and a cross-promotion list are prepared in
 * the background. On first launch a full-screen terms dialog comes first. Its Start button, or a
 * later launch, goes to initlayout, which either loads an interstitial behind a loading overlay
 * with a countdown fallback, or goes straight to the optional language picker. The ad callbacks
 * and the countdown share countdownStart and loadingdialog, so whichever finishes first dismisses
 * the dialog and the countdown stops early. onDestroy cancels the timer, unregisters the package
 * receiver, releases the player and deletes temporary movie files.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.android.AdmobAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import slideshow.moviemaker.photostovideomaker.api.RetroClient;
import slideshow.moviemaker.photostovideomaker.crosspromotion.AppsListHealthApp;
import slideshow.moviemaker.photostovideomaker.crosspromotion.CrossPromotionListHealthApp;
import slideshow.moviemaker.photostovideomaker.demo_d_grid.DraggableGridExampleActivity;
import slideshow.moviemaker.photostovideomaker.fcm.AppInstalledReciever;
import slideshow.moviemaker.photostovideomaker.utils.CommonMethods;
import slideshow.moviemaker.photostovideomaker.utils.Constants;
import slideshow.moviemaker.photostovideomaker.utils.FirebaseRemote;
import slideshow.moviemaker.photostovideomaker.utils.ScanFile;

public class FirstActivity extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener {
    /**
     * Counts slideshow steps and only ever grows, and it is taken modulo IMAGE_IDS.length when
     * used, so a value of 7 shows image_03.
     */
    private int currentimageindex = 0;
    /**
     * Drawables in the order the slideshow shows them, and adding one here extends the cycle with
     * no other change.
     */
    private int[] IMAGE_IDS = {R.drawable.image_01, R.drawable.image_02, R.drawable.image_03, R.drawable.image_04,
            R.drawable.image_05};
    private ImageView imageView, imageView1;
    private ImageView create;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set true on each tap of the create button and set back to false 1000 ms later by a posted
     * runnable.
     */
    boolean isClicked = false;

    /**
     * Store search page opened through actionView when the exit dialog's Yes button is tapped.
     */
    public final String FREEAPPS = "http://market.android.com/search?q=pub:Sample+Publisher";
    /**
     * fbhealthVersion is read from the "user" preferences and compared with the stored server
     * version to decide whether the cross-promotion list is fetched again, and currentApiVersion
     * is the SDK level handed to ScanFile when temp files are removed.
     */
    private int fbhealthVersion, currentApiVersion;
    /**
     * Default shared preferences holding the switches read here (inter_splash, native_language,
     * native_home, loadingad, languageselection, native_start_back) and the one-time flags
     * termsncondonce and languageOnce.
     */
    private SharedPreferences preferences;
    String TAG = "slideshow.moviemaker.photostovideomaker";

    /**
     * Screen size in pixels, filled in onCreate, and width sets the popup menu width and the promo
     * banner size.
     */
    int width, height;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Full-screen "Loading ad" dialog shared by the terms flow, the ad callbacks and the
     * countdown, and each of them checks it for null and isShowing before dismissing it.
     */
    private Dialog loadingdialog;
    private Context context;
    private CommonMethods commonMethods;
    Display display;
    private LinearLayout nativeAdContainercross, nativeAdContainerlang;
    private ImageView donelang;
    private LinearLayout langLay;
    private boolean langScreenShown;
    /**
     * Overlay made visible at the start of onCreate, hidden when the ad flow or the language
     * picker ends, and hidden first by the back key before any exit dialog.
     */
    private RelativeLayout adLoadingLayout;
    /**
     * Filled from languageOnce in callTermsAndConditions, while showLanguage reads its own local
     * variable of the same name.
     */
    boolean showLangDialogOnce;
    private ImageView menuButton;
    private AlertDialog termsconditionalertDialog;

    /**
     * Read from inter_splash each time initlayout runs, where "0" skips the interstitial and "1"
     * loads it.
     */
    String interSplashMode;
    /**
     * Package name and banner URL taken from intent extras, and the promo dialog opens only when
     * both are non-null.
     */
    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;
    /**
     * Receiver for package added and install broadcasts, registered at the end of onCreate and
     * left null when onCreate finishes early.
     */
    private AppInstalledReciever br = null;
    /**
     * Set in onAdLoaded and reset to null after the ad is dismissed or fails to show.
     */
    private InterstitialAd interstitial;
    private String interSplash;
    /**
     * Reassigned by each native ad setup, so when both native_language and native_home are "1" the
     * home object is the one kept, and it is the object the back key asks for an exit ad.
     */
    private AdmobAds admobAdsObject = null;
    FirebaseRemote remoteConfig;

    /**
     * Set true when the interstitial loads or fails, and the next countdown tick then cancels the
     * countdown so onFinish does not also call showLanguage, while onFinish sets it back to false.
     */
    public boolean countdownStart = false;
    /**
     * Set true only in the countdown's onFinish, meaning the wait ran out before the ad answered.
     */
    public boolean countDownFinished = false;
    CountDownTimer countDownTimer;
    /**
     * Drives the slideshow from its own background thread, and it is cancelled in onDestroy.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, and setContentView comes
        // later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When this activity opens on top of an existing task rather than as its root, it finishes
        // here, before any ad, dialog, receiver, player or slideshow is set up, which is why
        // onDestroy checks br for null.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // getSupportActionBar() returns null under a theme without an action bar, and the
        // NullPointerException from that case is ignored.
        try {
            getSupportActionBar().hide();

        } catch (NullPointerException e) {
        }
        // Keeps the display on while the slideshow and music run.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_first);
        context = this;
        commonMethods = new CommonMethods(this);

        // Shown at once so the screen stays covered until the ad or language step decides what
        // comes next.
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);


        remoteConfig = new FirebaseRemote(this);
        remoteConfig.fetchRemoteConfig();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The "1" defaults mean the interstitial and native ads stay on when these keys were never
        // written.
        interSplash = preferences.getString("inter_splash", "1");
        String nativelang = preferences.getString("native_language", "1");


        // native_language is compared ignoring case and native_home exactly, and only "1" turns
        // each native ad on.
        if (nativelang.equalsIgnoreCase("1")) {

            displayNativeAdLang();
        }

        String nativehome = preferences.getString("native_home", "1");

        if (nativehome.equals("1")) {
            displayNativeAdHome();
        }

        // Defaults to true, so the terms dialog shows until its Start button writes false, and
        // every later launch goes straight to initlayout.
        boolean privacyTermsOnce = preferences.getBoolean("termsncondonce", true);

        if (privacyTermsOnce) {
            callTermsAndConditions();
        } else {
            adLoadingLayout.setVisibility(View.VISIBLE);
            initlayout();
        }


        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // The completion listener is empty, and the ad loads in initlayout and the native setups
        // above do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // width and height must be filled before fcmNotificationProcessing() and the popup setup
        // below, since both size their content from width.
        display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;


        // The "user" preferences hold the cross-promotion state, and the list is fetched when no
        // server version was stored (0) or the stored one is below fbhealthwVersion, so 3 against
        // 5 fetches and 5 against 5 does not.
        SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        int serverVersionHealth = sharedpreferences.getInt("server_version_health", 0);
        fbhealthVersion = sharedpreferences.getInt("fbhealthwVersion", 0);

        if ((serverVersionHealth == 0) || (serverVersionHealth < fbhealthVersion)) {
            LoadCrossHealthApps();
        }

        // Replaces the process-wide VM policy with one that detects no violations.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        currentApiVersion = Build.VERSION.SDK_INT;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Has to run after width and mFirebaseAnalytics are set, because the promo dialog sizes
        // its banner from width and logs its click through analytics.
        fcmNotificationProcessing();

        create = findViewById(R.id.create1);

        menuButton = findViewById(R.id.menubutton);

        // Built once with the application context and reused on every menu tap.
        final ListPopupWindow popupMenu = new ListPopupWindow(getApplicationContext());


        // change color of background to transparent
        popupMenu.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_toolabr)));

        // Half the screen width, so 540 px on a 1080 px wide display.
        popupMenu.setWidth(width / 2);
        popupMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The list order sets the positions handled in the item click switch.
        final List<Menuitems> menuItems = new ArrayList<>();
        menuItems.add(new Menuitems("Privacy Policy", R.drawable.privacy));
        menuItems.add(new Menuitems("Terms & Conditions", R.drawable.termsncond));

        final ListAdapter adapter = new ListPopupWindowAdapter(this, menuItems);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // A "click" toast is shown on every tap before the menu opens.
                Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
                popupMenu.setAnchorView(view);
                popupMenu.setAdapter(adapter);
                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (popupMenu != null) {
                            if (popupMenu.isShowing())
                                popupMenu.dismiss();
                        }

                        // Positions follow the order of the menuItems list: 0 is Privacy Policy and
                        // 1 is Terms & Conditions. Reordering that list means reordering these
                        // cases.
                        switch (position) {
                            case 0:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://apps.example/p/privacy-policy.html")));

                                break;

                            case 1:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://apps.example/p/terms-and-condtions.html")));

                                break;

                        }

                    }
                });

                popupMenu.show();


            }
        });


        // Same steps as onClick(View) for R.id.create1: stop the music and open the photo grid
        // screen.
        create.setOnClickListener(view -> {
            isClicked = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);

            // mediaPlayer is assigned later in onCreate, but this lambda only runs on a tap after
            // onCreate returns, and onResume builds a new player once the stopped one comes back
            // into view.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            Intent intent = new Intent(this, DraggableGridExampleActivity.class);
            startActivity(intent);
            if (isClicked) {
            }
        });

        // MediaPlayer.create returns a prepared player, and the listener restarts it while its own
        // counter is below 10, giving 11 plays in all: the first start plus 10 restarts.
        mediaPlayer = MediaPlayer.create(this, R.raw.designing_life);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            int completionCount = 0;

            public void onCompletion(MediaPlayer mp) {

                if (completionCount++ < 10) {
                    mediaPlayer.start();
                }
            }
        });

        mediaPlayer.start();


        imageView = this.findViewById(R.id.imageView);
        imageView1 = this.findViewById(R.id.imageView1);
        // Both animations are loaded once and reused on every slideshow step, and the activity is
        // their listener.
        Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out);
        animFadeIn.setAnimationListener(this);
        animFadeOut.setAnimationListener(this);

        // Created on the main thread, so runnables posted from the Timer thread change the views
        // on the UI thread.
        final Handler mHandler = new Handler();

// Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // A failed step, including an OutOfMemoryError while loading a drawable, is
                // skipped, and the next tick 2 seconds later tries the next image.
                try {
                    AnimateandSlideShow(animFadeIn, animFadeOut);
                } catch (OutOfMemoryError e) {

                } catch (Exception e) {

                }
            }
        };

        int delay = 10; // first run after 10 ms
        int period = 2000; // repeat every 2 sec.
        // scheduleAtFixedRate measures from the first start, so a delayed tick is followed by
        // quick catch-up runs.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mHandler.post(mUpdateResults);
            }

        }, delay, period);


        // Listens for installed packages, and the "package" data scheme is required for these
        // broadcasts to match.
        br = new AppInstalledReciever();
        IntentFilter iFilter = new IntentFilter();

        iFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        iFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        iFilter.addDataScheme("package");

        registerReceiver(br, iFilter);
    }

    /**
     * Prepares the next step before showing terms: online with inter_splash "1" it opens the
     * loading dialog beneath the terms, and offline it shows the language picker once. Then it
     * shows a full-screen terms dialog whose Start button saves the flags and calls initlayout.
     */
    private void callTermsAndConditions() {

        if (commonMethods.isConnectedToInternet()) {

            if (preferences.getString("inter_splash", "1").equals("1")) {
                showLoadingAdDialog();
            }
        } else {
            // Stored in the field, and true means the picker has not been shown yet.
            showLangDialogOnce = preferences.getBoolean("languageOnce", true);

            if (showLangDialogOnce) {
                setLanguageDialog();
            }
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View dialogLayout = getLayoutInflater().inflate(R.layout.terms_conditions_layout, null);
        builder1.setView(dialogLayout);
        termsconditionalertDialog = builder1.create();


        // Consumes back only on ACTION_UP, where Dialog acts on the back key, so back cannot close
        // the terms screen.
        termsconditionalertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        builder1.setCancelable(false);


        RelativeLayout startButton = dialogLayout.findViewById(R.id.startbutton);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit() writes synchronously, so the flag is stored before initlayout starts
                // the ad flow.
                preferences.edit().putBoolean("termsncondonce", false).commit();

                // onAdLoaded reads this key from the default preferences, and true stops it from
                // opening a second loading dialog on top of the one callTermsAndConditions opened,
                // while the ad callbacks write false again.
                commonMethods.saveBoolean("privacy_start_clicked", true, context);


                if (termsconditionalertDialog != null) {
                    if (termsconditionalertDialog.isShowing()) {
                        termsconditionalertDialog.dismiss();
                    }
                }

                // Runs only after the dialog is dismissed, so the ad or language step appears over
                // the activity itself.
                initlayout();
            }


        });

        TextView textView = dialogLayout.findViewById(R.id.termstext);


        customTextView(textView);
        termsconditionalertDialog.show();

    }


    /**
     * Builds one sentence with two tappable links. The fixed offsets depend on the literals: the
     * prefix is 30 characters, plus 16 for "Term of services" gives 46, and 46 plus the 23
     * characters of " and acknowledge of our" gives 69, so 70 is where "Privacy" starts after its
     * space. Changing any literal shifts these offsets.
     */
    private void customTextView(TextView view) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.example/p/terms-and-condtions.html")));

            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        // Spans of one kind apply in the order they were added, so this gray span over the first
        // link wins over the white one set above.
        spanTxt.setSpan(new ForegroundColorSpan(Color.GRAY), 30, spanTxt.length(), 0);

        spanTxt.append(" and acknowledge of our");
        spanTxt.append(" Privacy Policy");
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 46, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.example/p/privacy-policy.html")));

            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);
        spanTxt.setSpan(new ForegroundColorSpan(Color.GRAY), 70, spanTxt.length(), 0);
        // ClickableSpan only reacts to taps when the TextView has a LinkMovementMethod.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Reads inter_splash again at call time, so the value can differ from interSplash read in
     * onCreate. "0" goes straight to the language step, "1" starts the interstitial and its
     * countdown together, and any other value does neither, leaving the overlay up until back is
     * pressed.
     */
    private void initlayout() {
        interSplashMode = preferences.getString("inter_splash", "1");

        Log.e("TAG", "interSplash: " + interSplash);


        switch (interSplashMode) {
            case "0":
                showLanguage();
                break;
            case "1":
                setAdmobAds();

                startTimer();

                break;
        }
    }

    /**
     * The picker shows only when languageselection is "1" and languageOnce is still true, and the
     * default "0" keeps it off. Otherwise the overlay is hidden, and the ad callbacks can reach
     * this more than once in a single launch.
     */
    public void showLanguage() {
        Log.e("SPLASH", "showLanguage");
        String adLanguage = preferences.getString("languageselection", "0");

        boolean showLangDialogOnce = preferences.getBoolean("languageOnce", true);
        if (adLanguage.equals("1") && showLangDialogOnce) {
            setLanguageDialog();
        } else {
            Log.e("SPLASH", "setLanguageDialog else");
            adLoadingLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the wait from loadingad in milliseconds (default 20000) and ticks every second, and
     * Integer.parseInt throws NumberFormatException for a non-numeric value. If the ad answers at
     * 3.2 s, countdownStart becomes true, the tick near 4 s cancels the countdown and onFinish
     * never runs. If no answer comes within the wait, onFinish closes the loading dialog and moves
     * on to showLanguage.
     */
    private void startTimer() {

        String loading = preferences.getString("loadingad", "20000");

        int loadingTime = Integer.parseInt(loading);

        Log.e("TAG", "loadingTime---" + loadingTime);

        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);

            }


            public void onFinish() {

                Log.e("TAG", "OnFinish");
                countDownFinished = true;
                if (loadingdialog != null) {
                    if (loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                    }
                }
                showLanguage();
                countdownStart = false;
            }

        }.start();

    }


    /**
     * Requests one interstitial. On load it may open the loading dialog, stores the ad, stops the
     * countdown, attaches callbacks and shows the ad after 1000 ms. On failure it does the same
     * finishing steps as a closed ad.
     */
    private void setAdmobAds() {

        AdRequest request = new AdRequest.Builder().build();


        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // False on any launch after the first, so this is where later launches
                        // open their loading dialog, while on first launch callTermsAndConditions
                        // already opened one.
                        boolean privacy_start = preferences.getBoolean("privacy_start_clicked", false);
                        if (!privacy_start) {
                            showLoadingAdDialog();
                        }

                        interstitial = interstitialAd;

                        Log.d("TAG", "onAdLoaded");

                        countdownStart = true;


                        // Each callback dismisses the loading dialog, writes privacy_start_clicked
                        // false, calls showLanguage and clears the stored ad, so the next launch
                        // starts from the same state.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (loadingdialog != null) {
                                    if (loadingdialog.isShowing()) {
                                        loadingdialog.dismiss();
                                    }
                                }
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                showLanguage();
                                interstitial = null;
                                Log.d("TAG", "onAdDismissedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                if (loadingdialog != null) {
                                    if (loadingdialog.isShowing()) {
                                        loadingdialog.dismiss();
                                    }
                                }

                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                adLoadingLayout.setVisibility(View.GONE);
                                showLanguage();
                                interstitial = null;
                                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "onAdShowedFullScreenContent");

                                // The overlay and loading dialog stay 500 ms after the ad appears
                                // before they are hidden under it, while showLanguage below runs
                                // at once, so any picker is already in place when the ad closes.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingdialog != null) {
                                            if (loadingdialog.isShowing()) {
                                                loadingdialog.dismiss();
                                            }
                                        }

                                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                        adLoadingLayout.setVisibility(View.GONE);
                                    }
                                }, 500);

                                showLanguage();

                            }
                        });

                        // Waits 1000 ms before showing, and reads the interstitial field when the
                        // runnable runs.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                interstitial.show(FirstActivity.this);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        Log.e("TAG", loadAdError.getMessage());
                        interstitial = null;

                        if (loadingdialog != null) {
                            if (loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                        }

                        // Stops the countdown just as a loaded ad does, so the language step here
                        // is not repeated by onFinish.
                        countdownStart = true;
                        showLanguage();
                        adLoadingLayout.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Each call builds a new dialog and stores it in loadingdialog, and every dismiss elsewhere
     * acts on the one stored last.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.AppTheme1);

        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textView = loadingdialog.findViewById(R.id.textloading);
        textView.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back or a touch outside closes it, and the dismiss checks elsewhere then find it not
        // showing.
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    /**
     * Writes languageOnce false first so the picker appears once, then fills the in-layout
     * language list from the name and flag resources and shows it over the activity until Done is
     * tapped.
     */
    public void setLanguageDialog() {
        commonMethods.saveBoolean("languageOnce", false, context);


        donelang = findViewById(R.id.donelang);

        langLay = findViewById(R.id.langLay);
        langLay.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_language);
        recyclerView.setNestedScrollingEnabled(false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        String[] languageTxt = getResources().getStringArray(R.array.languagenames);
        TypedArray languageImg = getResources().obtainTypedArray(R.array.languageflags);
        final String[] languageCode = new String[]{"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};

        LanguageAdapter languageAdapter = new LanguageAdapter(languageTxt, languageImg, context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(languageAdapter);


        // The new params take only width and height from the old ones, and all four margins are
        // then set, with only the bottom one non-zero (dimen450) when online.
        if (commonMethods.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            recyclerView.setLayoutParams(params);
        }

        // Done hides both the picker and the overlay, leaving the slideshow and create button
        // visible.
        donelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adLoadingLayout.setVisibility(View.GONE);
                langLay.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Builds a native ad object for the language container and starts its load, replacing any
     * earlier admobAdsObject.
     */
    private void displayNativeAdLang() {
        nativeAdContainerlang =  findViewById(R.id.nativeAdContainerlang);
        admobAdsObject = new AdmobAds(context, nativeAdContainerlang,"YOUR_NATIVE_LANGUAGE_AD_UNIT_ID");
        admobAdsObject.refreshAd();

    }

    /**
     * Same as the language setup but for the home container, and when both run this object is the
     * one kept.
     */
    private void displayNativeAdHome() {
        nativeAdContainercross =  findViewById(R.id.nativeAdContainercross);
        admobAdsObject = new AdmobAds(context, nativeAdContainercross,"YOUR_NATIVE_HOME_AD_UNIT_ID");
        admobAdsObject.refreshAd();
    }


    /**
     * When online, replaces admobAdsObject with an object for the exit ad unit that has no
     * container and asks it to load the dialog ad, and offline it leaves the field unchanged.
     */
    void initAdMobNative() {

        if (isConnectedToInternet()) {
            admobAdsObject = new AdmobAds(context, "YOUR_NATIVE_EXIT_AD_UNIT_ID");

            admobAdsObject.refreshAd_dialog();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Runs when the activity, already open, receives a new intent. The same package-name and
        // banner-URL extras as in fcmNotificationProcessing() open the promo dialog.
        super.onNewIntent(intent);


        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A "type" extra equal to "test type" shows the message extra as a toast.
            if (bundle.containsKey("type") && bundle.getString("type").equals("test type")) {
                Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_SHORT).show();

            }


            appPackageNameFromFCM = intent.getStringExtra(Constants.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(Constants.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);

            // Here the package name is saved before the dialog opens, while
            // fcmNotificationProcessing opens the dialog first.
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(Constants.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();

                launchFCMDialog();
            }
        }
    }

    /**
     * Back with no repeat hides the overlay if it is visible, and otherwise opens the exit dialog.
     * Every key returns false, and super.onKeyDown is not called for any of them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (adLoadingLayout != null && adLoadingLayout.getVisibility() == View.VISIBLE) {
                adLoadingLayout.setVisibility(View.GONE);
            } else {
                // The exit dialog places an ad only when refreshAd_dialog on the current
                // admobAdsObject returns true, and offline or with no object it stays false.
                boolean isAdLoaded = false;
                if (isConnectedToInternet()) {
                    if (admobAdsObject != null)
                        isAdLoaded = admobAdsObject.refreshAd_dialog();
                }
                exitConfirmDialog(isAdLoaded);
            }
        }

        return false;
    }

    /**
     * Builds the exit confirmation: Yes finishes and opens the store search page, No only
     * finishes. The native ad goes into the dialog only when native_start_back is "1" and the
     * caller saw a loaded ad.
     */
    private void exitConfirmDialog(boolean isAdmobAdLoaded) {

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        ((TextView) dialog.findViewById(R.id.progressDialogHeadingText)).setTypeface(tf);

        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // finish() only schedules teardown, so actionView still runs and can start the
                // store page.
                finish();
                actionView(FREEAPPS);

            }
        });

        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String nativeConfig = preferences.getString("native_start_back", "1");


        if (nativeConfig.equalsIgnoreCase("1")) {
            LinearLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
            if (isAdmobAdLoaded) {
                admobAdsObject.displayAdmobAdOnLoad_Dialog(layoutContainer);
            }
        }

        dialog.show();
    }

    /**
     * Fetches the cross-promotion list without blocking. On success it stores the list as JSON
     * under json_stringphotoapp and, when the server version is at least fbhealthwVersion, stores
     * fbhealthwVersion as server_version_health. So server 6 with 5 stored stops the next launch
     * from fetching, and server 4 leaves it fetching. A failure writes nothing, so the next launch
     * tries again.
     */
    private void LoadCrossHealthApps() {
        RetroClient.getApiService().getMyJSONHealthApp().enqueue(new Callback<CrossPromotionListHealthApp>() {
            @Override
            public void onResponse(Call<CrossPromotionListHealthApp> call, Response<CrossPromotionListHealthApp> response) {
                if (response.isSuccessful()) {

                    int serverVersion = response.body().getHealthWVersion();
                    List<AppsListHealthApp> myappslist = response.body().getAppsList();

                    String json = new Gson().toJson(myappslist);

                    SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("json_stringphotoapp", json);
                    editor.commit();

                    fbhealthVersion = sharedpreferences.getInt("fbhealthwVersion", 0);

                    if (((serverVersion) >= fbhealthVersion)) {
                        editor.putInt("server_version_health", fbhealthVersion);
                        editor.commit();
                    }

                }

            }


            @Override
            public void onFailure(Call<CrossPromotionListHealthApp> call, Throwable t) {

            }
        });
    }


    /**
     * Reads the launch intent's package name and banner URL extras, and when both are present
     * opens the promo dialog and saves the package name to the cross-promotion preferences.
     */
    void fcmNotificationProcessing() {
        Intent mIntent = this.getIntent();

        if (mIntent != null) {
            appPackageNameFromFCM = mIntent.getStringExtra(Constants.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = mIntent.getStringExtra(Constants.APP_BANNER_URL);


            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {

                launchFCMDialog();

                SharedPreferences preferences = getApplicationContext().getSharedPreferences(Constants.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Full-screen promo dialog: setCancelable(false) is overridden by the later
     * setCancelable(true), so back closes it. The banner is width minus a tenth wide and width
     * high, 972 by 1080 on a 1080 px screen.
     */
    void launchFCMDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        final ImageView ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final FrameLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer.setVisibility(View.VISIBLE);
        final ImageView image = layoutContainer.findViewById(R.id.image);
        image.getLayoutParams().width = (width) - (width / 10);
        image.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                // Loads the banner fresh each time, neither reading nor writing Picasso's memory
                // cache, and the close button becomes visible once the load ends either way.
                Picasso.with(this)
                        .load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }

            // A tap opens the store details page for the package, closes the dialog and logs a
            // SELECT_CONTENT event with the package as item id.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }


    /**
     * Handles only R.id.create1 with the same steps as the lambda set on create in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create1) {
            isClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            Intent intent = new Intent(this, DraggableGridExampleActivity.class);
            startActivity(intent);
            if (isClicked) {
            }
        }

    }


    /**
     * Puts the same drawable on both views and starts the fade-in on one and the fade-out on the
     * other, so steps 0 to 4 show image_01 to image_05 and step 5 returns to image_01.
     */
    private void AnimateandSlideShow(Animation animFadeIn, Animation animFadeOut) {

        imageView.setBackgroundResource(IMAGE_IDS[currentimageindex % IMAGE_IDS.length]);
        imageView1.setBackgroundResource(IMAGE_IDS[currentimageindex % IMAGE_IDS.length]);

        currentimageindex++;

        imageView.setVisibility(View.VISIBLE);

        imageView.startAnimation(animFadeIn);

        imageView1.startAnimation(animFadeOut);

    }

    @Override
    protected void onResume() {
        super.onResume();


        try {

            // A player stopped by onPause or the create tap cannot simply restart, so it is
            // released and replaced with a new one whose counter allows 10 more restarts, while a
            // player still playing, as on the first resume, is kept.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, R.raw.designing_life);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    int completionCount = 0;

                    public void onCompletion(MediaPlayer mp) {

                        if (completionCount++ < 10) {
                            mediaPlayer.start();
                        }
                    }
                });
                mediaPlayer.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * stop() rather than pause(), so every return to the screen starts the track from the
     * beginning with a new player.
     */
    protected void onPause() {
        super.onPause();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {

        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // When onCreate finished early, timer and br are null and mediaPlayer is null too, so
        // isPlaying() throws and the catch below skips clearTemp and unbindDrawables.
        if (timer != null) {
            timer.cancel();
        }

        try {

            if (br != null) {
                unregisterReceiver(br);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            // The player is stopped if it is still playing, and released either way.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;

            clearTemp();
            // Detaches drawable callbacks and empties every view group under the root layout
            // before the activity goes away.
            unbindDrawables(findViewById(R.id.one));

            // Only a hint to the runtime, and collection may or may not happen.
            System.gc();
        } catch (Exception e) {
        }
    }


    /**
     * Deletes each file one level inside each subfolder of Makemymovie on external storage and
     * tells the gallery about each one. Then it tries to remove the top folder, which File.delete
     * only does once that folder is empty. Any exception stops the loop and is logged.
     */
    private void clearTemp() {

        try {

            File movieFolder = new File(Environment.getExternalStorageDirectory() + "/Makemymovie");
            if (movieFolder.exists()) {
                if (movieFolder.isDirectory()) {
                    String[] entryNames = movieFolder.list();
                    for (int i = 0; i < entryNames.length; i++) {
                        File folder = new File(movieFolder, entryNames[i]);
                        String[] childList = folder.list();
                        for (int j = 0; j < childList.length; j++) {
                            File myFile = new File(folder, childList[j]);
                            myFile.delete();

                            // Tell the media scanner that the file is gone.

                            ScanFile s = new ScanFile();
                            s.refreshGallery(FirstActivity.this, myFile.getAbsolutePath(), currentApiVersion);
                        }

                    }
                }
                movieFolder.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Walks the tree depth-first, clearing each background's callback so drawables no longer point
     * at their views, and removes a group's children only after they have been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Opens url only when a network is connected. A missing handler for the URI is caught and
     * logged.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when any network reported by the ConnectivityManager is CONNECTED, and false for a null
     * manager, a null or empty list, or any exception.
     */
    private boolean isConnectedToInternet() {
        boolean connected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] info = manager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * The activity listens on both fades, but these three bodies are empty, so the animations
     * trigger nothing else.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
