/*
 * Lets the user review the settings for a photo slideshow and then renders it into a video.
 * onCreate restores the chosen photos, theme, song and caption from shared preferences, shows the
 * first photo as a preview, and draws round icons for the theme and the song. The done button
 * calls startMovieRender, which picks the working folders and runs FfmpegTask1 and then
 * FfmpegTask2. FfmpegTask1 turns the photos into bordered PNG frames and copies the theme clip,
 * the song and the title frame. FfmpegTask2 builds one FFmpegKit transition clip per frame,
 * concatenates the clips, muxes in the audio, cleans up and opens the result. The two tasks share
 * the folder paths, resizedImageArray, videooutputfile and imageSaved, and a 250 ms handler loop
 * drains queued UI actions while the activity lives.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Statistics;
import com.example.androidffmpeg.FfmpegAndroid;
import com.facebook.android.VideoWithNativeAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import slideshow.moviemaker.photostovideomaker.utils.ScalingUtilities;
import slideshow.moviemaker.photostovideomaker.utils.ScanFile;

public class SettingsActivity extends FfmpegAndroid {

    private static final float BITMAP_SCALE = 0.4f;
    /**
     * Radius passed to ScriptIntrinsicBlur in blurBitmap. 25 is the largest radius that intrinsic
     * accepts.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Last PNG target chosen by convertBitmaptoFile. Each call replaces it.
     */
    private File filePath;

    private SharedPreferences preferences, app_preferences;

    /**
     * Screen width in pixels, set in onCreate. It picks maxResolution in applyArrayEffects and the
     * icon size in getRoundedShape, and it sizes the image in the FCM dialog.
     */
    private int width = 0;
    private int height;
    private String transFolder;
    /**
     * Number of chosen photos, set in FfmpegTask2.onPreExecute. processDuration divides elapsed
     * ffmpeg time by it.
     */
    int imageCount;
    /**
     * albumsong holds the raw resource id of a bundled song from "selectedSong", with -1 when that
     * key is absent. A value of 0 means the user picked an audio file, whose location is kept in
     * audioPath. themeImageRes is the drawable id of the theme icon.
     */
    private int currentApiVersion, albumsong, themeImageRes;
    private ImageView imageview, done;
    private ImageButton theme, music;
    private Uri albumUri;
    /**
     * videooutputfile is the final VID_ path, set in concatVideos. It is set to null in
     * FfmpegTask2.onPostExecute when the file cannot be opened as media.
     */
    private String audioPath, themeselected, videooutputfile, videoFolder;
    /**
     * Photo paths restored from the "thumUriList" JSON array. Element 0 is the preview, and every
     * element becomes one frame of the video.
     */
    private ArrayList<String> all_path2;
    /**
     * EXIF rotation in degrees of the photo decoded most recently. Both onCreate and
     * applyArrayEffects overwrite it.
     */
    private float orientation;
    Display display;
    private Context context;
    /**
     * Ordered frame list for the render. Slot 0 is always tempFolder/image1.png, the title frame,
     * and the processed photos follow as image2.png, image3.png and so on. Its size sets how many
     * transition clips are built and how many lines go into mylist1.txt.
     */
    private List<String> resizedImageArray;
    private Statistics statistics;
    private String tempFolder;
    private float roundPx;
    private EditText editTxt, text_edt;
    /**
     * Caption text. It is null until it is restored from the "waterMark" preference, and a single
     * space means no caption.
     */
    private String watermarkText = null;
    /**
     * mInterstitialAd is shown from onBackPressed and shareInterstitialAd after the finished video
     * opens. Each one is set to null again once it is shown or fails, so a loaded ad is used at
     * most once.
     */
    private InterstitialAd mInterstitialAd, shareInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Package name and image URL that launchFCMDialog reads. Both stay null unless they are
     * assigned elsewhere.
     */
    String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;

    /**
     * Work that any thread can hand to the UI thread through addUIAction. The concurrent queue
     * lets producers add actions while runnable drains them.
     */
    protected final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Created while the activity is constructed, so it is bound to the main looper, and runnable
     * and every queued action run on the UI thread.
     */
    protected final Handler handler = new Handler();
    /**
     * Result of the latest convertBitmaptoFile call. FfmpegTask2.onPostExecute reads it to decide
     * whether to clean up.
     */
    private boolean imageSaved = true;
    /**
     * Upper bound in pixels for decoding photos. It starts at 500, and applyArrayEffects lowers it
     * to 200 on screens up to 320 px wide or to 400 up to 480 px.
     */
    private int maxResolution = 500;
    /**
     * One debounce flag shared by the theme, music and done buttons and both buttons of the
     * caption dialog. A click on any of them blocks all of them for 1000 ms.
     */
    private boolean isClicked = false;

    /**
     * Creates the folder and any missing parents. The result of mkdirs is ignored, so a failure
     * only shows later, when a write into the folder fails.
     */
    public void makeDirectory(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editor);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        display = getWindowManager().getDefaultDisplay();
        context = SettingsActivity.this;
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        AdView bannerAd = findViewById(R.id.adView);
        // Starts the 250 ms UI-action loop, which onDestroy stops.
        waitForUIAction();
        preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        // Both ad preferences default to "1", so the ads load unless a stored value turns them
        // off.
        if (preferences.getString("inter_my_movie_done", "1").equalsIgnoreCase("1")) {
            setUpLoadingTimeAd();
        }
        if (preferences.getString("inter_my_movie_back", "1").equalsIgnoreCase("1")) {
            setUpLoadingTimeAdForshare();
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Only for a user-picked song (0) is audioPath read and turned into a plain file path.
        albumsong = preferences.getInt("selectedSong", -1);
        if (albumsong == 0) {
            audioPath = preferences.getString("audioPath", null);
            if (audioPath != null) {
                if ((audioPath.startsWith("content") || audioPath.startsWith("file"))) {
                    if (!audioPath.startsWith("content://media") &&
                            (audioPath.startsWith("content://com") || audioPath.startsWith("file://"))) {
                        String resultSt = audioPath.split("//")[1];
                        audioPath = "/" + resultSt.substring(resultSt.indexOf("/") + 1);
                    }
                }
            }
        }

        all_path2 = new ArrayList<>();
        try {
            // The default "[]" gives an empty list. If the JSON is malformed, the list keeps
            // whatever was added before the exception, and the stack trace is printed.
            JSONArray itemsArray = new JSONArray(preferences.getString("thumUriList", "[]"));
            for (int j = 0; j < itemsArray.length(); j++) {
                all_path2.add(itemsArray.get(j).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        themeselected = preferences.getString("theme", null);
        themeImageRes = preferences.getInt("selectedthemeImageFile", -1);
        String selectedsong = preferences.getString("selectedSongURI", null);
        if (selectedsong != null)
            albumUri = Uri.parse(selectedsong);
        editTxt = findViewById(R.id.editTxt);
        // The current value (null) is the default, so the field stays null when no caption was
        // saved.
        watermarkText = app_preferences.getString("waterMark", watermarkText);
        if (watermarkText != null)
            editTxt.setText(watermarkText);
        done = findViewById(R.id.done);
        imageview = findViewById(R.id.imageView);
        theme = findViewById(R.id.theme);
        music = findViewById(R.id.sound);
        if (all_path2 != null) {
            Bitmap image = null, oval = null, songArt = null, roundedIcon = null;
            Bitmap themeIcon;
            try {
                // The first photo is decoded within maxResolution, rotated by its EXIF angle and
                // scaled to fit the screen. With an empty list, get(0) throws and the catch below
                // leaves the preview blank. The decoded and rotated intermediates are recycled,
                // and only the scaled copy stays in the ImageView.
                image = ScalingUtilities.decodeFile(all_path2.get(0), maxResolution, maxResolution, ScalingUtilities.ScalingLogic.FIT);
                orientation = getImageOrientation(all_path2.get(0));
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // recreate the new Bitmap
                Bitmap b = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                Bitmap scaled = ScalingUtilities.createScaledBitmap(b, width, height, ScalingUtilities.ScalingLogic.FIT);
                imageview.setImageBitmap(scaled);
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The theme icon is decoded only for a non-zero resource id, cut to a circle, and the
            // source bitmap is then recycled.
            if (themeImageRes != 0) {
                themeIcon = BitmapFactory.decodeResource(context.getResources(), themeImageRes);
                roundedIcon = getRoundedShape(themeIcon);
                theme.setImageBitmap(roundedIcon);
                if (themeIcon != null && !themeIcon.isRecycled()) {
                    themeIcon.recycle();
                }
            }
            theme.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the flag is set, a second tap returns at once. The posted runnable
                    // clears the flag 1000 ms later.
                    if (isClicked) {
                        return;
                    } else {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);

                    }
                    // Opens the theme picker with a "true" extra and finishes this screen, so it
                    // drops off the back stack.
                    Intent intent = new Intent(SettingsActivity.this, ThemeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("true", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
            // The "selectedSongURI" value is decoded as an image stream for the song icon. If
            // opening or reading fails, songArt stays null and getRoundedShape returns an empty
            // circle.
            if (albumUri != null) {
                InputStream imageStream;
                try {
                    imageStream = getContentResolver().openInputStream(albumUri);
                    songArt = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                oval = getRoundedShape(songArt);
                music.setImageBitmap(oval);
                if (songArt != null && !songArt.isRecycled()) {
                    songArt.recycle();
                }
            } else {
                // getImageFromLibrary sets the default music icon by itself and returns null when
                // the file has no embedded picture. The null check keeps that default in place.
                if (audioPath != null) {
                    songArt = getImageFromLibrary(audioPath);
                }
                if (songArt != null) {
                    roundedIcon = getRoundedShape(songArt);
                    music.setImageBitmap(roundedIcon);
                }
                if (songArt != null && !songArt.isRecycled()) {
                    songArt.recycle();
                }
            }

            music.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClicked) {
                        return;
                    } else {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);

                    }
                    // Opens the song picker and passes the caption along only when it is
                    // non-empty.
                    Intent intent = new Intent(SettingsActivity.this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("true", true);
                    if (watermarkText != null && watermarkText.length() > 0) {
                        bundle.putString("text", watermarkText);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
            // Tapping the caption field opens the writeText dialog instead of editing in place.
            editTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    writeText();
                }
            });
            done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user-picked song needs a converted audioPath before rendering can start. A
                    // bundled song (any non-zero albumsong) renders at once.
                    if (isClicked) {
                        return;
                    } else {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);

                    }
                    try {
                        if (albumsong == 0) {
                            if (audioPath != null) {
                                startMovieRender();
                            } else
                                Toast.makeText(SettingsActivity.this, "Please select audio..", Toast.LENGTH_SHORT).show();
                        } else {
                            startMovieRender();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        isConnectedToInternet();
    }

    void launchFCMDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        // The later setCancelable(true) overrides the earlier false, so the back key can dismiss
        // this dialog.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        final ImageView ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        FrameLayout nativeAdView = dialog.findViewById(R.id.layoutContainer_dialog);
        nativeAdView.setVisibility(View.VISIBLE);
        ImageView fcmimage = nativeAdView.findViewById(R.id.image);
        ViewGroup.LayoutParams params1 = fcmimage.getLayoutParams();
        params1.width = width - (width / 10);
        fcmimage.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                Picasso.with(SettingsActivity.this).load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation).error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fcmimage, new Callback() {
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
            fcmimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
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
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * the network array is null, when nothing is connected, and on any exception.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] networks = connectivity.getAllNetworkInfo();
                if (networks != null) {
                    for (NetworkInfo x : networks) {
                        if (x.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Caption editor pre-filled with the current caption. OK stores the text in the field and in
     * the "waterMark" preference. Cancel only sets the in-memory caption to a single space, the
     * no-caption marker, and leaves the field and the preference as they were.
     */
    public void writeText() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_one);
        text_edt = dialog.findViewById(R.id.text_edt);
        text_edt.setText(watermarkText);
        LinearLayout okbtn = dialog.findViewById(R.id.layoutOk);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    return;
                } else {
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                }
                // matches(" ") is true only when the entire text is one space. The dialog is
                // dismissed in that case too, and the value is still saved below.
                watermarkText = text_edt.getText().toString();
                if (watermarkText.matches(" "))
                    dialog.dismiss();
                if (watermarkText == null)
                    editTxt.setBackgroundDrawable(null);
                editTxt.setText(watermarkText);
                // commit writes synchronously, so the preference is on disk before the dialog
                // closes.
                SharedPreferences.Editor editor = app_preferences.edit();
                editor.putString("waterMark", watermarkText);

                editor.commit();
                editTxt.setBackgroundColor(Color.TRANSPARENT);
                dialog.dismiss();

            }
        });
        LinearLayout cancelbtn = dialog.findViewById(R.id.layoutCancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    return;
                } else {
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                }
                watermarkText = " ";
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the interstitial with id UtilClass.inter_my_movie_done into shareInterstitialAd, which
     * FfmpegTask2 shows after it opens the finished video. Loading is asynchronous, so if the load
     * has not completed when the render ends, nothing is shown.
     */
    private void setUpLoadingTimeAdForshare() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, UtilClass.inter_my_movie_done, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The shareInterstitialAd reference will be null until
                // an ad is loaded.
                super.onAdLoaded(interstitialAd);
                shareInterstitialAd = interstitialAd;
                shareInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        shareInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        shareInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        shareInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                shareInterstitialAd = null;
            }
        });
    }

    /**
     * Loads the interstitial with id UtilClass.inter_my_movie_back into mInterstitialAd, which
     * onBackPressed shows if it has loaded by then.
     */
    private void setUpLoadingTimeAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, UtilClass.inter_my_movie_back, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Saves a frame as tempFolder/image{i}.png and returns its absolute path. For example, i = 2
     * gives ".../temp/image2.png". tempFolder must already be set by startMovieRender. The path is
     * returned even when the bitmap is null or the write fails, and imageSaved records whether the
     * write went through.
     */
    protected String convertBitmaptoFile(Bitmap it, int i) {
        imageSaved = true;
        filePath = new File(tempFolder + "/image" + i + ".png");
        try {
            filePath.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //Convert bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A null bitmap writes nothing and leaves an empty file, if createNewFile succeeded.
        if (it != null) {
            it.compress(Bitmap.CompressFormat.PNG, 20 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();
            //write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(bitmapdata);
                fos.flush();
                bos.flush();
                bos.close();
                // The input is recycled only after a successful write. Callers check isRecycled
                // before they recycle it again.
                if (it != null && !it.isRecycled()) {
                    it.recycle();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                imageSaved = false;
            }
            catch (IOException e) {
                e.printStackTrace();
                imageSaved = false;
            }
        }
        return filePath.getAbsolutePath();
    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees for Matrix.postRotate. Flips, the
     * normal value, a missing tag and unreadable files all give 0.
     */
    private float getImageOrientation(String selectedImagePath) {
        float orientation = 0;
        try {
            ExifInterface exifReader = new ExifInterface(selectedImagePath);
            int photoOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (photoOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                orientation = 90;
            else if (photoOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                orientation = 180;
            else if (photoOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                orientation = 270;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Returns a new bitmap of the same size with a 20 px white frame and recycles the input. The
     * whole canvas is filled white, a round rectangle with radius roundPx is drawn inset by 20 px
     * with the default black paint, and then only the inset part of the source is copied on top. A
     * 500 by 500 image keeps the pixels from 20 to 480 on each axis.
     */
    protected Bitmap addBorders(Bitmap bmp) {

        int widthA = bmp.getWidth();
        int heightA = bmp.getHeight();

        Bitmap result = Bitmap.createBitmap(widthA, heightA, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect1 = new Rect(20, 20, widthA - 20, heightA - 20);
        RectF rectF = new RectF(rect1);
        paint.setAntiAlias(true);
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        canvas.drawBitmap(bmp, rect1, rect1, paint);


        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return result;
    }

    /**
     * Returns the picture embedded in an audio file, read with MediaMetadataRetriever. Without
     * one, it sets the rounded default_music icon on the music button directly and returns null.
     */
    private Bitmap getImageFromLibrary(String songPath) {
        Bitmap convertedImage;
        Resources res = getBaseContext().getResources();
        byte[] image;

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        if (songPath.startsWith("file://"))
            metaRetriever.setDataSource(songPath.split("//")[1]);
        else if (songPath.startsWith("content://")) {
            String resultSt = songPath.split("//")[1];
            if (resultSt.startsWith("com.")) {
                resultSt = resultSt.substring(resultSt.indexOf("/") + 1);
                System.out.println(resultSt);
                songPath = "/" + resultSt;
            }
            metaRetriever.setDataSource(songPath);
        } else
            metaRetriever.setDataSource(songPath);
        if (metaRetriever.getEmbeddedPicture() != null) {
            image = metaRetriever.getEmbeddedPicture();
            convertedImage = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            return convertedImage;
        } else {
            convertedImage = getRoundedShape(BitmapFactory.decodeResource(res, R.drawable.default_music));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), convertedImage);
            music.setImageDrawable(bitmapDrawable);
            return null;
        }
    }

    /**
     * Returns the intent's data URI, or null when the intent has none.
     */
    protected Uri handleIntent(Intent intent) {
        Uri output = null;
        if (intent != null && intent.getData() != null) {
            output = intent.getData();
        }
        intent.getExtras();
        return output;
    }

    /**
     * Shows an alert dialog with the given message and finishes the activity once it is confirmed.
     *
     * @param message
     */
    private void launchAlertDialog(String message) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reset_dialog);

        // set the custom dialog components - text, image and button
        TextView resetTitle = dialog.findViewById(R.id.txt);
        resetTitle.setText(message);
        ImageButton yesButton = dialog.findViewById(R.id.btn_yes);
        dialog.show();
        // if button is clicked, close the custom dialog
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View interactionView) {
                dialog.dismiss();
                try {
                    // The cached "ffmpeg" file is removed before the activity finishes. A failed
                    // delete is logged and does not stop the finish.
                    File ffmpeg_file = new File(getApplicationContext().getCacheDir(), "ffmpeg");
                    ffmpeg_file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Any thread may call this. The action runs on the UI thread within about 250 ms, at the
     * handler's next pass.
     */
    public void addUIAction(final Callable action) {
        actionQueue.add(action);
    }

    /**
     * Drains every queued action on the handler's thread, then reposts itself until onDestroy
     * removes it. Each action runs at most 250 ms after being queued, and an action that throws is
     * logged without stopping the others.
     */
    protected final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Callable action;
            do {
                if ((action = actionQueue.poll()) != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(ContentValues.TAG, "Running UI action received error.", e);
                    }
                }
            } while (action != null);
            handler.postDelayed(this, 250);
        }
    };

    /**
     * Starts the drain loop, with the first pass 250 ms after the call. Each call posts another
     * loop, and onCreate is the caller here.
     */
    public void waitForUIAction() {
        handler.postDelayed(runnable, 250);
    }

    /**
     * Runs on FfmpegTask1's background thread and fills resizedImageArray. Each photo is decoded,
     * rotated by EXIF, scaled to the screen, padded to a square over a blurred copy of itself if
     * needed, framed, written as a PNG and recycled. An exception ends the loop, so photos after
     * the one that failed are missing from the array. With 3 photos the array becomes [image1,
     * image2, image3, image4].
     */
    public void applyArrayEffects(ArrayList<String> path) {
        Bitmap image = null, b = null, resizedImage = null, finalImage = null;
        resizedImageArray = new ArrayList<>();
        // Slot 0 is reserved for the title frame, which FfmpegTask1 writes later to this same
        // path.
        resizedImageArray.add(tempFolder + "/image1.png");
        try {
            // Widths up to 320 px use 200, and widths up to 480 px use 400. Wider screens keep the
            // current value, which starts at 500.
            if (width <= 320) {
                maxResolution = 200;
            } else if (width > 320 && width <= 480) {
                maxResolution = 400;
            }
            int i = 1;
            for (int j = 0; j < path.size(); j++) {
                image = ScalingUtilities.decodeFile(path.get(j), maxResolution, maxResolution, ScalingUtilities.ScalingLogic.FIT);
                orientation = getImageOrientation(path.get(j));
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // Bakes the EXIF rotation into the pixels, so a 90° photo stored 400 by 300 comes
                // out 300 by 400.
                b = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                resizedImage = ScalingUtilities.modifiedCreateScaledBitmap(b, width, height, ScalingUtilities.ScalingLogic.FIT);
                // Squares a non-square frame. For 400 by 300, dimension = 400, xaxis = 0 and yaxis
                // = (400 − 300) / 2 = 50. The photo is then drawn at (0, 50) over a 400 by 400
                // blurred stretch of itself.
                if (resizedImage.getWidth() != resizedImage.getHeight()) {
                    // center the picture on a blurred square background
                    int dimension = 0;
                    int xaxis = 0;
                    int yaxis = 0;
                    if (resizedImage.getWidth() > resizedImage.getHeight()) {
                        dimension = resizedImage.getWidth();
                        yaxis = (dimension - resizedImage.getHeight()) / 2;
                    } else {
                        dimension = resizedImage.getHeight();
                        xaxis = (dimension - resizedImage.getWidth()) / 2;
                    }
                    finalImage = addBorders(overlay(blurBitmap(SettingsActivity.this, resizedImage, dimension), resizedImage, xaxis, yaxis));
                } else {
                    finalImage = addBorders(resizedImage);
                }
                // The counter is incremented before the write, so the first photo is image2.png
                // and image1.png stays free for the title.
                i++;
                if (finalImage != null) {
                    resizedImageArray.add(convertBitmaptoFile(finalImage, i));
                }
                // convertBitmaptoFile has usually recycled finalImage already. The isRecycled
                // checks keep these releases from running twice.
                if (finalImage != null && !finalImage.isRecycled()) {
                    finalImage.recycle();
                }
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                if (resizedImage != null && !resizedImage.isRecycled()) {
                    resizedImage.recycle();
                }
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap the size of bmp1, with bmp1 drawn at the origin and bmp2 at (xpos,
     * ypos). Neither input is recycled.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int xpos, int ypos) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, xpos, ypos, null);
        return bmOverlay;
    }

    /**
     * Returns a size-by-size Gaussian-blurred copy, computed with the RenderScript blur intrinsic
     * at radius BLUR_RADIUS. The 4-byte U8_4 element expects 32-bit pixels, such as ARGB_8888.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, int size) {
        // The image is stretched, not cropped, to a size square before blurring.
        image = Bitmap.createScaledBitmap(image, Math.round(size), Math.round(size), false);
        // The output starts as a copy of the scaled input, so the two allocations have the same
        // dimensions and format.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }

    /**
     * Returns a square bitmap of the source stretched into a circle, used for the theme and song
     * icons. The side comes from the screen width: up to 240 px gives 40, up to 320 gives 60, up
     * to 480 gives 95, up to 720 gives 140 and wider gives 180. A null source gives a transparent
     * square.
     */
    public Bitmap getRoundedShape(Bitmap sourceBitmap) {
        int targetWidth = 140;
        int targetHeight = 180;
        if (width <= 240) {
            targetHeight = 40;
            targetWidth = 40;
        } else if (width > 240 && width <= 320) {
            targetHeight = 60;
            targetWidth = 60;
        } else if (width > 320 && width <= 480) {
            targetHeight = 95;
            targetWidth = 95;
        } else if (width > 480 && width <= 720) {
            targetHeight = 140;
            targetWidth = 140;
        } else if (width > 720) {
            targetHeight = 180;
            targetWidth = 180;
        } else {
            targetHeight = 0;
            targetWidth = 0;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // For side 180 the circle is centred at (89.5, 89.5) with radius 90, so it spans the whole
        // bitmap.
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap,
                    new Rect(0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight()),
                    new Rect(0, 0, targetWidth,
                            targetHeight), null);
        }
        return targetBitmap;
    }

    /**
     * Creates the three working folders. tempFolder, transFolder and videoFolder must already be
     * set by startMovieRender, because new File(null) throws.
     */
    public void createTransFolder() {
        File f1 = new File(tempFolder);
        if (!f1.exists())
            f1.mkdirs();
        File f2 = new File(transFolder);
        if (!f2.exists())
            f2.mkdirs();
        File f3 = new File(videoFolder);
        if (!f3.exists())
            f3.mkdirs();
    }

    /**
     * Returns the media length in whole seconds, rounding up only when the fraction is over 0.5.
     * For example, 6600 ms gives 7, while 6500 ms gives 6. A null path gives 0, and a file that
     * cannot be prepared is counted as 10 ms, which gives 0.
     */
    private int getVideoDuration(String videoPath) {
        int duration = 0;

        if (videoPath != null) {
            MediaPlayer mp = null;

            try {
                mp = new MediaPlayer();
                mp.setDataSource(videoPath);
                mp.prepare();
                duration = mp.getDuration(); // in milliseconds
            } catch (Exception e) {
                duration = 10;
            } finally {
                mp.release();
            }
        }

        double temp = duration / 1000.0;
        if (temp - (long) temp > 0.5) {
            return ((duration / 1000) + 1);
        } else {
            return (duration / 1000);
        }
    }

    /**
     * Draws the caption centred on the PNG at path and always writes the result to <storage
     * root>/Makemymovie/temp/image1.png, which is resizedImageArray slot 0. The themes listed
     * below each set a colour and a font, and any other theme keeps the default black paint and
     * default typeface. If the file cannot be decoded, getConfig throws and the caller's catch
     * handles it.
     */
    public File addTextToBitmap(String gText, String path) {
        File f = new File(path);
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Paint paint = new Paint();
        if (themeselected.equals("Beach")) {
            paint.setColor(Color.GREEN);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Shardee.ttf"));
        } else if (themeselected.equals("Sunny")) {
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf"));
        } else if (themeselected.equals("Cloudy")) {
            paint.setColor(Color.RED);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DroidSerif.ttf"));
        } else if (themeselected.equals("Blossom")) {
            paint.setColor(Color.BLUE);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GearedSlab.ttf"));
        } else if (themeselected.equals("Bokeh")) {
            paint.setColor(Color.GREEN);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Shardee.ttf"));
        } else if (themeselected.equals("Blurrea")) {
            paint.setColor(Color.MAGENTA);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf"));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // text size in pixels
        paint.setTextSize(25);

        // draw text to the Canvas center
        Canvas canvas = new Canvas(bitmap);
        // The baseline is placed so the text box is centred vertically. With ascent −20 and
        // descent 5 on a 720 px canvas, y = 360 − (−15 / 2) = 367.5, which is cast to 367.
        canvas.drawText(gText, canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)), paint);
        String storageRoot = "";
        // API 29 and later use the app cache directory, as startMovieRender does, so this path
        // matches tempFolder/image1.png.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storageRoot = context.getCacheDir().toString();
        } else {
            storageRoot = Environment.getExternalStorageDirectory().toString();
        }
        File file = new File(storageRoot, "/Makemymovie/temp/image1.png");
        try {
            // Any existing file is deleted and created again before the PNG bytes are written.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            bos.flush();
            bos.close();
            fos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Writes a two-line concat list to Makemymovie/filename on external storage: the given line,
     * then a "file '…'" line for transFolder/vid6.mp4. It does nothing when isSdReadable is false.
     */
    public void writeFileOnSDCard(String input, Context mcoContext, String filename) {
        try {
            if (isSdReadable()) {
                File sdCard = Environment.getExternalStorageDirectory();
                String sdcardPath = sdCard.getAbsolutePath();
                File f = new File(sdcardPath + File.separator + "/Makemymovie/" + filename);
                FileOutputStream fileOutputStream = new FileOutputStream(f);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(
                        fileOutputStream);
                myOutWriter.append(input);
                myOutWriter.append('\n');
                String path = transFolder + "/vid6.mp4";
                input = "file '" + path + "'";
                myOutWriter.append(input);
                myOutWriter.close();
                fileOutputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the ffmpeg concat list that concatVideos uses. The given line comes first, and it is
     * the entry for finaltrans0. Then there is one "file '…/finaltrans{i}.mp4'" line for each i
     * from 1 to resizedImageArray.size() − 1. With 4 frames the list names finaltrans0 through
     * finaltrans3, which are exactly the clips built in createTransitionVideo.
     */
    public void writeFileOnSDCard1(String input, Context mcoContext, String filename) {
        try {
            if (isSdReadable()) {
                String sdcardPath = "";
                // The same storage root as startMovieRender, so the Makemymovie folder already
                // exists from the mkdirs done there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    sdcardPath = mcoContext.getCacheDir().getAbsolutePath();
                } else {
                    File sdCard = Environment.getExternalStorageDirectory();
                    sdcardPath = sdCard.getAbsolutePath();
                }
                File f = new File(sdcardPath + File.separator + "/Makemymovie/" + filename);
                FileOutputStream fileOutputStream = new FileOutputStream(f);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(
                        fileOutputStream);
                myOutWriter.append(input);
                myOutWriter.append('\n');
                String path;
                for (int i = 1; i < resizedImageArray.size(); i++) {
                    path = transFolder + "/finaltrans" + i + ".mp4";
                    input = "file '" + path + "'";
                    myOutWriter.append(input);
                    myOutWriter.append('\n');

                }
                myOutWriter.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when external storage is mounted, either read-write or read-only, and false for
     * every other state or an exception.
     */
    public boolean isSdReadable() {

        boolean mExternalStorageAvailable = false;
        try {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = true;
                Log.i("isSdReadable", "External storage card is readable.");
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can read the media
                mExternalStorageAvailable = true;
                Log.i("isSdReadable", "External storage card is readable.");
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                mExternalStorageAvailable = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mExternalStorageAvailable;
    }

    /**
     * Builds the date as year × 10000 + month × 100 + day. Calendar months start at 0, so 1 is
     * added to the month.
     */
    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int todaysDate = (c.get(Calendar.YEAR) * 10000) +
                ((c.get(Calendar.MONTH) + 1) * 100) +
                (c.get(Calendar.DAY_OF_MONTH));
        Log.w("DATE:", String.valueOf(todaysDate));
        return (String.valueOf(todaysDate));

    }

    /**
     * Builds HHMMSS as an integer, so leading zeros are lost: 09:05:03 gives "90503". concatVideos
     * uses it in the VID_ output name.
     */
    private String getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        int currentTime = (c.get(Calendar.HOUR_OF_DAY) * 10000) +
                (c.get(Calendar.MINUTE) * 100) +
                (c.get(Calendar.SECOND));
        Log.w("TIME:", String.valueOf(currentTime));
        return (String.valueOf(currentTime));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the UI-action loop so it no longer reposts itself after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        // Shows the back interstitial if it has loaded and its preference is on. The normal back
        // handling then finishes the activity.
        if (preferences.getString("inter_my_movie_done", "1").equalsIgnoreCase("1")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(SettingsActivity.this);
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An initial back press removes the saved caption, since putting null deletes the key, and
        // then passes the key on to super. Any other key, or a repeated back press, returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putString("waterMark", null);
            editor.commit();
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    /**
     * Walks the view tree depth first, clearing each background's callback and emptying each
     * ViewGroup after its children are handled.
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

    @Override
    protected void onResume() {
        Log.i("onResume", "SettingActivity");
        super.onResume();
    }

    /**
     * Chooses the working folders and starts the render chain
     * FfmpegTask1 → FfmpegTask2. API 29+ uses the app cache directory; older versions use the
     * external storage root. The folders must exist before the task writes into them.
     */
    public void startMovieRender() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tempFolder = context.getCacheDir() + "/Makemymovie/temp";
            transFolder = context.getCacheDir() + "/Makemymovie/trans";
            videoFolder = context.getCacheDir() + "/Makemymovie/video";
            makeDirectory(tempFolder);
            makeDirectory(transFolder);
            makeDirectory(videoFolder);
        } else {
            tempFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/temp";
            transFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/trans";
            videoFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/video";
            makeDirectory(tempFolder);
            makeDirectory(transFolder);
            makeDirectory(videoFolder);
        }
        // Only FfmpegTask1 is started here. Its onPostExecute starts FfmpegTask2, so the second
        // stage never overlaps the first.
        new FfmpegTask1().execute();
        System.gc();
    }

    /**
     * First render stage. It shows a non-cancellable spinner dialog, prepares every input file off
     * the UI thread, and chains to FfmpegTask2.
     */
    private class FfmpegTask1 extends AsyncTask<String, Integer, String> {
        private TextView progressDialogHeadingText;
        private ProgressBar progressbar;
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText= dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Copying selected theme");
            progressbar.setIndeterminate(true);
           LinearLayout nativeAdView = dialog.findViewById(R.id.layoutContainer_dialog);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs first, so resizedImageArray and the photo PNGs exist before the title frame and
            // the clips below are written.
            applyArrayEffects(all_path2);
            try {
                // A single space is the "no caption" marker. Cancel in writeText sets watermarkText
                // to it. Any other text, the empty string included, takes the caption branch.
                if (editTxt.getText().toString().equals(" ")) {
                    // Without a caption, the theme's still image is copied straight into
                    // image1.png. The theme clip goes to videoFolder/1.mp4 and a bundled song to
                    // tempFolder/song.mp4. Snow, Fog, Fire and Water reuse the blurrea still. An
                    // unknown theme copies nothing.
                    if (themeselected.equals("Beach")) {
                        CopyRAWtoSDCard(R.raw.beachimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.beach_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Sunny")) {
                        CopyRAWtoSDCard(R.raw.sunnyimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.sunny_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Cloudy")) {
                        CopyRAWtoSDCard(R.raw.cloudyimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.cloudy_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Blossom")) {
                        CopyRAWtoSDCard(R.raw.blossomimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.blossom_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Bokeh")) {
                        CopyRAWtoSDCard(R.raw.bokehimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.bokeh_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Blurrea")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.blurrea_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Snow")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.snow_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Fog")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.fog_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Fire")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.fire_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Water")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/image1.png");
                        copyThemesToSDcard(R.raw.water_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    }
                } else {
                    // With a caption, the still is first copied under its own name, and
                    // addTextToBitmap then writes the captioned version to image1.png.
                    if (themeselected.equals("Beach")) {
                        CopyRAWtoSDCard(R.raw.beachimage, tempFolder + "/beachimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/beachimage.png");
                        copyThemesToSDcard(R.raw.beach_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Sunny")) {
                        CopyRAWtoSDCard(R.raw.sunnyimage, tempFolder + "/sunnyimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/sunnyimage.png");
                        copyThemesToSDcard(R.raw.sunny_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Cloudy")) {
                        CopyRAWtoSDCard(R.raw.cloudyimage, tempFolder + "/cloudyimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/cloudyimage.png");
                        copyThemesToSDcard(R.raw.cloudy_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Blossom")) {
                        CopyRAWtoSDCard(R.raw.blossomimage, tempFolder + "/blossomimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blossomimage.png");
                        copyThemesToSDcard(R.raw.blossom_1);
                        if (albumsong != 0) {
                            // This path resolves to the same tempFolder/song.mp4 as the other
                            // branches.
                            String storageRoot = "";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                storageRoot = context.getCacheDir().toString();
                            } else {
                                storageRoot = Environment.getExternalStorageDirectory().toString();
                            }
                            CopyRAWtoSDCard(albumsong, storageRoot + "/Makemymovie/temp/song.mp4");
                        }
                    } else if (themeselected.equals("Bokeh")) {
                        CopyRAWtoSDCard(R.raw.bokehimage, tempFolder + "/bokehimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/bokehimage.png");
                        copyThemesToSDcard(R.raw.bokeh_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Blurrea")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/blurreaimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blurreaimage.png");
                        copyThemesToSDcard(R.raw.blurrea_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Snow")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/blurreaimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blurreaimage.png");
                        copyThemesToSDcard(R.raw.snow_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Fog")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/blurreaimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blurreaimage.png");
                        copyThemesToSDcard(R.raw.fog_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Fire")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/blurreaimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blurreaimage.png");
                        copyThemesToSDcard(R.raw.fire_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    } else if (themeselected.equals("Water")) {
                        CopyRAWtoSDCard(R.raw.blurreaimage, tempFolder + "/blurreaimage.png");
                        addTextToBitmap(editTxt.getText().toString(), tempFolder + "/blurreaimage.png");
                        copyThemesToSDcard(R.raw.water_1);
                        if (albumsong != 0)
                            CopyRAWtoSDCard(albumsong, tempFolder + "/song.mp4");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Streams a raw resource into path in 1 KB chunks, replacing any existing file. Both
         * streams are closed in finally, and an IOException reaches the caller.
         */
        private void CopyRAWtoSDCard(int id, String path) throws IOException {
            InputStream in = getResources().openRawResource(id);
            FileOutputStream out = new FileOutputStream(path);
            byte[] buff = new byte[1024];
            int read = 0;
            // The length is read after FileOutputStream has opened the file for writing. Each
            // publishProgress value is 100 × bytes in the chunk, and onProgressUpdate ignores it.
            File file = new File(path);
            long fileSize = file.length() / 1024;
            Log.e("Size: " + fileSize, "");
            System.out.println("Size: " + fileSize);
            try {
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                    publishProgress(100 * read);
                }
            } finally {
                in.close();
                out.close();
            }
        }

        /**
         * Every theme clip goes to the same videoFolder/1.mp4, which each transition command uses
         * as its route. A copy failure is only logged.
         */
        public void copyThemesToSDcard(int obj_id) {
            try {
                CopyRAWtoSDCard(obj_id, videoFolder + "/1.mp4");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after doInBackground returns, so FfmpegTask2 starts only once
         * every input file is written.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                dialog.dismiss();
                new FfmpegTask2().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second render stage. It builds the transition clips, concatenates them and muxes in the
     * audio. It then cleans up the working files and opens the finished video, or reports the
     * failure.
     */
    private class FfmpegTask2 extends AsyncTask<String, Integer, String> {
        private TextView progressDialogHeadingText;
        private ProgressBar progressbar;
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The photo count is taken on the UI thread before work starts, and processDuration
            // divides by it.
            imageCount = getImagesLength();

            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText= dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Converting pics to video");
            progressbar.setIndeterminate(true);
            LinearLayout nativeAdView = dialog.findViewById(R.id.layoutContainer_dialog);
            isConnectedToInternet();
             dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            // Maps the theme to a transition style. Beach slides right, Sunny left, Cloudy top,
            // Blossom bottom and Bokeh cycles through all four, while Blurrea, Snow, Fog, Fire and
            // Water use transition6. Any other theme builds nothing, so videooutputfile stays
            // null.
            if (themeselected.equals("Beach"))
                createTransition("right");
            else if (themeselected.equals("Sunny"))
                createTransition("left");
            else if (themeselected.equals("Cloudy"))
                createTransition("top");
            else if (themeselected.equals("Blossom"))
                createTransition("bottom");
            else if (themeselected.equals("Bokeh"))
                createTransition("all");
            else if (themeselected.equals("Blurrea") || themeselected.equals("Snow") ||
                    themeselected.equals("Fog") || themeselected.equals("Fire") || themeselected.equals("Water"))
                createTransition("simple");
            // The result is unused. onPostExecute relies on the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // imageSaved reflects only the last convertBitmaptoFile call, because each call
            // resets it to true first. Cleanup and the gallery refresh run only when that last PNG
            // write succeeded.
            if (imageSaved) {
                try {
                    String appDir = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        appDir = context.getCacheDir().toString();
                    } else {
                        appDir = Environment.getExternalStorageDirectory().toString();
                    }
                    appDir = appDir + "/Makemymovie";
                    File dir = new File(appDir);
                    // Under Makemymovie, only trans, video, mylist1.txt and mylist2.txt are
                    // removed. The first delete removes a file or an empty folder, and a non-empty
                    // folder has its files deleted first and is then deleted again.
                    if (dir.exists()) {
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                final String filename = children[i];
                                File filePath = new File(dir, filename);
                                if (filePath.getName().equals("trans") || filePath.getName().equals("mylist1.txt") ||
                                        filePath.getName().equals("mylist2.txt") || filePath.getName().equals("video")) {
                                    filePath.delete();
                                    ScanFile scanFile = new ScanFile();
                                    scanFile.refreshGallery(SettingsActivity.this, filePath.getAbsolutePath(), currentApiVersion);
                                    // list() returns null for a plain file, so the two lists skip
                                    // the inner loop.
                                    String[] children1 = filePath.list();
                                    if (children1 != null) {
                                        if (children1.length == 0)
                                            continue;
                                        for (int j = 0; j < children1.length; j++) {
                                            final String filename1 = children1[j];
                                            File filePath1 = new File(filePath, filename1);
                                            filePath1.delete();
                                            scanFile.refreshGallery(SettingsActivity.this, filePath1.getAbsolutePath(), currentApiVersion);
                                        }
                                        filePath.delete();
                                    }

                                }
                            }
                        }
                        // File.delete only removes an empty folder, so Makemymovie stays while it
                        // still holds the temp folder or the VID_ output.
                        dir.delete();
                    }
                    String tempDirPath = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        tempDirPath = context.getCacheDir().toString();
                    } else {
                        tempDirPath = Environment.getExternalStorageDirectory().toString();
                    }
                    tempDirPath = tempDirPath + "/Makemymovie/temp";
                    File dir1 = new File(tempDirPath);
                    clearTempFolder(dir1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ScanFile scanFile = new ScanFile();
                    // Refreshes the gallery entry for the finished output after cleanup.
                    scanFile.refreshGallery(SettingsActivity.this, videooutputfile, currentApiVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opening the output as media is the success test. A missing, unreadable or null path
            // throws, and videooutputfile is then set to null.
            MediaMetadataRetriever metaRetriever = null;
            try {
                metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(videooutputfile);
                metaRetriever.release();
            } catch (Exception e) {
                videooutputfile = null;
            }
            // On success the player screen opens with the path under "filepath", and the share
            // interstitial shows if it has loaded and its preference is on.
            if (videooutputfile != null) {
                Intent intent = new Intent(SettingsActivity.this, VideoWithNativeAd.class);
                Bundle bundle = new Bundle();
                bundle.putString("filepath", videooutputfile);
                intent.putExtras(bundle);
                startActivity(intent);
                if (preferences.getString("inter_my_movie_back", "1").equalsIgnoreCase("1")) {
                    if (shareInterstitialAd != null) {
                        shareInterstitialAd.show(SettingsActivity.this);
                    }
                }
            }
            else if (!((Activity) context).isFinishing()) {
                // Shown for any failed render while the activity is still active. Confirming it
                // deletes the cached ffmpeg file and finishes.
                launchAlertDialog("No space left on device!\nFree some sdcard memory and try again.");
            } else
                Toast.makeText(getApplicationContext(), "Sorry!,Problem while making making movie...", Toast.LENGTH_SHORT).show();
        }

        /**
         * Tidies the temp folder. Files ending in mp3, aac, m4a or wav are deleted and rescanned,
         * and every other file, including song.mp4 and the PNGs, is passed to
         * ScanFile.deleteFromGallery. The final delete only removes the folder if it is empty by
         * then.
         */
        private void clearTempFolder(File photoDir) {
            if (photoDir.exists()) {
                if (photoDir.isDirectory()) {
                    String[] children = photoDir.list();
                    for (int i = 0; i < children.length; i++) {
                        final String filename = children[i];
                        File filePath = new File(photoDir, filename);
                        // The test is on the path's ending, so "x.mp3" matches and so does any
                        // name ending in those letters.
                        String absolutePath = filePath.getAbsolutePath();
                        if (absolutePath.endsWith("mp3") || absolutePath.endsWith("aac") ||
                                absolutePath.endsWith("m4a") || absolutePath.endsWith("wav")) {
                            filePath.delete();
                            ScanFile scanFile = new ScanFile();
                            scanFile.refreshGallery(SettingsActivity.this, filePath.getAbsolutePath(), currentApiVersion);
                        } else {
                            ScanFile scanFile = new ScanFile();
                            scanFile.deleteFromGallery(SettingsActivity.this, absolutePath, currentApiVersion);
                        }
                    }
                }
                photoDir.delete();
            }
        }

        /**
         * Picks the audio track: the bundled song copied to tempFolder/song.mp4 when albumsong is
         * non-zero, otherwise audioPath. With neither, nothing is rendered and no output path is
         * set.
         */
        public void createTransition(String theme) {

            if (albumsong != 0)
                createTransitionVideo(theme, tempFolder + "/song.mp4");
            else if (audioPath != null)
                createTransitionVideo(theme, audioPath);
        }

        /**
         * Builds one transition clip per image for the given direction and joins them with the audio.
         *
         * @param theme
         */
        public void createTransitionVideo(String theme, String audiobg) {
            // Builds finaltrans{i}.mp4 in transFolder for every frame i, from the theme clip
            // videoFolder/1.mp4 and resizedImageArray[i], using the command for the chosen
            // direction. Then it concatenates all of them with the audio. FFmpegKit.execute
            // blocks, so every clip exists before concatVideos runs.
            int i;
            // "all" starts at right and advances after each frame. Six frames use right, left,
            // top, bottom, right and left.
            if (theme.equals("all")) {
                String route = videoFolder + "/1.mp4";
                theme = "right";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    if (theme.equals("right")) {
                        executeCommandForScope(rightTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                    } else if (theme.equals("left")) {
                        executeCommandForScope(leftTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                    } else if (theme.equals("top")) {
                        executeCommandForScope(topTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                    } else if (theme.equals("bottom")) {
                        executeCommandForScope(bottomTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                    }

                    // Advances the cycle, wrapping from bottom back to right.
                    if (theme.equals("right"))
                        theme = "left";
                    else if (theme.equals("left"))
                        theme = "top";
                    else if (theme.equals("top"))
                        theme = "bottom";
                    else if (theme.equals("bottom"))
                        theme = "right";
                }
                concatVideos(audiobg);
            } else if (theme.equals("simple")) {
                // The five remaining branches differ only in the command builder used for each
                // frame.
                String route = videoFolder + "/1.mp4";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    executeCommandForScope(transition6(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                }
                concatVideos(audiobg);
            } else if (theme.equals("left")) {
                String route = videoFolder + "/1.mp4";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    executeCommandForScope(leftTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                }
                concatVideos(audiobg);

            } else if (theme.equals("right")) {
                String route = videoFolder + "/1.mp4";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    executeCommandForScope(rightTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                }
                concatVideos(audiobg);
            } else if (theme.equals("top")) {
                String route = videoFolder + "/1.mp4";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    executeCommandForScope(topTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                }
                concatVideos(audiobg);
            } else if (theme.equals("bottom")) {
                String route = videoFolder + "/1.mp4";
                for (i = 0; i < resizedImageArray.size(); i++) {
                    executeCommandForScope(bottomTransition(context, route, resizedImageArray.get(i), transFolder + "/finaltrans" + i + ".mp4"));
                }
                concatVideos(audiobg);
            }
        }

        /**
         * Writes mylist1.txt, concatenates the clips listed there into transFolder/finaltrans.mp4,
         * then muxes that file with the audio into Makemymovie/VID_<HHMMSS>.mp4 under the storage
         * root.
         */
        private void concatVideos(String audiobg) {
            String outputfile = transFolder + "/finaltrans.mp4";
            String path = transFolder + "/finaltrans0.mp4";
            String input = "file '" + path + "'";
            // Seeds the list with finaltrans0. writeFileOnSDCard1 appends the rest up to size − 1.
            writeFileOnSDCard1(input, context, "mylist1.txt");
            String storageRoot = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                storageRoot = context.getCacheDir().toString();
                makeDirectory(storageRoot);
            } else {
                storageRoot = Environment.getExternalStorageDirectory().toString();
                makeDirectory(storageRoot);
            }
            // The list path must match where writeFileOnSDCard1 wrote it, which is this same
            // storage root on each API level.
            executeCommandForScope(concateVideo2(context, storageRoot + "/Makemymovie/" + "mylist1.txt", outputfile));
            // The output path is set before the mux runs, so a mux that writes nothing is caught
            // by the media check in onPostExecute.
            videooutputfile = storageRoot + "/Makemymovie/VID_" + getCurrentTime() + ".mp4";
            getVideoDuration(outputfile);
            // The frame count, which includes the title slot, is passed to the mux command builder
            // along with the audio and both paths.
            executeCommandForScope(newAudioMuxVideo(context, resizedImageArray.size(), audiobg, outputfile, videooutputfile));
        }

        /**
         * Returns the leading decimal digit by dividing by 10 until the value is 9 or less. For
         * example, 347 becomes 34 and then 3. Negative input is returned unchanged.
         */
        int firstDigit(int i) {
            while (i > 9)
                i /= 10;
            return i;

        }

        /**
         * Runs one command synchronously on the calling thread. Failures are not raised here and
         * show up only when the output fails the media check.
         */
        private void executeCommandForScope(String[] cmd) {
            FFmpegSession fFmpegSession = FFmpegKit.execute(cmd);
            fFmpegSession.getReturnCode();
        }

        /**
         * Computes the percentage of a fixed 500000 ms total from the FFmpegKit statistics time.
         * For example, 125000 ms gives "25", rounded half up. It returns early while no statistics
         * are set.
         */
        protected void updateProgressDialog() {
            if (statistics == null) {
                return;
            }

            int timeInMilliseconds = (int) statistics.getTime();
            if (timeInMilliseconds > 0) {
                // A fixed total rather than the real video length.
                int totalTimeInMilliseconds = 500000;
                String completePercentage = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100))
                        .divide(new BigDecimal(totalTimeInMilliseconds), 0, BigDecimal.ROUND_HALF_UP).toString();
            }
        }

        /**
         * Runs an external command, reads all of its stderr before waiting, then passes the exit
         * code to onExit. Draining stderr first keeps the child from blocking on a full pipe. An
         * interrupted wait leaves the code at 1.
         */
        void executeCommand(List<String> cmd) {
            try {
                Process process = new ProcessBuilder().command(cmd).start();

                InputStream stderr = process.getErrorStream();
                convertStream(stderr);
                int returncode = 1;
                try {
                    returncode = process.waitFor();
                    process.destroy();

                } catch (InterruptedException e) {
                    Log.e("TrimAudio", "Process interrupted!", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onExit(returncode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the stream line by line until it ends, sends each line to processDuration for
         * progress, and logs the collected output at the end. The reader is closed again in
         * finally in case an IOException skipped the first close.
         */
        private void convertStream(InputStream is) {
            StringBuilder process_data_info = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    process_data_info.append(line).append("\n");
                    processDuration(line);
                }
                reader.close();
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>", process_data_info.toString());
        }

        /**
         * Finds every "time=HH:MM:SS.ss" value in one line of ffmpeg output and publishes it
         * scaled by the photo count. Values that cannot be parsed are only logged.
         */
        private void processDuration(String data) {
            try {
                Scanner s = new Scanner(data);

                double final_duration = imageCount;
                // The lookbehind matches only the digits, colons and dots after "time=", and a
                // horizon of 0 lets the Scanner search the whole line.
                Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                String timeValue;
                try {
                    // A value without two colons makes arr too short, and the exception ends the
                    // scan for this line. With imageCount 0 the division gives Infinity, and the
                    // int cast publishes Integer.MAX_VALUE.
                    while ((timeValue = s.findWithinHorizon(timePattern, 0)) != null) {

                        String[] arr = timeValue.split(":");
                        // The elapsed seconds are divided by imageCount, the photo count. With 3 photos,
                        // "time=00:00:06.00" gives 6/3 = 2.0 and publishes 200.
                        double complete = ((Integer.parseInt(arr[0]) * 60 * 60) + (Integer.parseInt(arr[1]) * 60) + Double.parseDouble(arr[2])) / (final_duration);
                        Log.e("time pattern >>> ", "" + complete);
                        publishProgress((int) (complete * 100));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives executeCommand's exit code and only logs it.
     */
    public void onExit(int exitCode) {
        Log.i("exit code >>>>>>>>..", "" + exitCode);
    }

    /**
     * Number of chosen photos, without the title frame. An empty list gives 0.
     */
    public int getImagesLength() {
        return all_path2.size();
    }
}
