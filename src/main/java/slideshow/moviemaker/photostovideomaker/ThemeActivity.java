/*
 * Shows ten theme choices, each with a thumbnail and a play button, and sends the user onward from
 * the one tapped. onCreate prepares the working folders, reads whether the screen was opened from
 * settings, and wires all twenty views to onClick. A play tap builds that theme's video path and
 * hands it to PreviewActivity. A thumbnail tap saves the theme name and drawable ID to default
 * shared preferences, then either returns to SettingsActivity or opens AlbumActivity with the
 * theme's image path. Every exit finishes this activity, and the theme name is also kept in a
 * public static field that other classes can read.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Base for the theme asset paths. Unlike tempFolder, it is always under external storage,
     * whatever the SDK level.
     */
    private String tempFolderPath;
    /**
     * True when opened from settings. It decides whether thumbnail taps go back to
     * SettingsActivity or on to AlbumActivity, and whether back reopens settings. It stays false
     * when no extras arrive.
     */
    private Boolean fromSettings = false;
    private Dialog subDialog;
    private String themeImageFile;
    private String themeVideoFile;
    /**
     * Public and static, so the last chosen theme name outlives this instance and is shared with
     * other classes; every tap overwrites it.
     */
    public static String theme;
    /**
     * Drawable resource ID of the tapped thumbnail, stored as an int preference beside the theme
     * name.
     */
    public int selectedthemeImageFile;

    /*Export folder*/
    private String tempFolder;
    /**
     * These three working folders are assigned in onCreate and created by createTransFolder.
     */
    private String transFolder;
    private String videoFolder;
    Context context;
    /**
     * Default shared preferences; the thumbnail cases write the keys "theme" and
     * "selectedthemeImageFile" here.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keep-screen-on and fullscreen flags apply to this window only, for as long as it is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getSupportActionBar returns null when the window has no action bar. The exception is
        // swallowed so the screen still loads.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_theme);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(ThemeActivity.this);

        // From Android 10 (Q) the folders live in the app's cache directory; older releases put
        // them on shared external storage. Either way the tree is base + "/Makemymovie/" + temp,
        // trans or video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tempFolder = context.getCacheDir() + "/Makemymovie/temp";
            transFolder = context.getCacheDir() + "/Makemymovie/trans";
            videoFolder = context.getCacheDir() + "/Makemymovie/video";
        } else {
            tempFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/temp";
            transFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/trans";
            videoFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/video";
        }
        // Must follow the branch above, because createTransFolder reads the three folder fields,
        // which are null until assigned.
        createTransFolder();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reads the boolean extra keyed "true"; getBoolean gives false when that key is
            // absent.
            fromSettings = extras.getBoolean("true");
        } else {
            fromSettings = false;
        }
        // Built from external storage on every SDK level, so on Android 10 and up it differs from
        // tempFolder. mkdirs is tried only when the folder is missing, and its result is not
        // checked.
        tempFolderPath = Environment.getExternalStorageDirectory().toString() + "/Makemymovie/temp";
        File f = new File(tempFolderPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Thumbnails and play buttons share this activity as their listener, and onClick tells
        // them apart by view ID.
        findViewById(R.id.imageview1).setOnClickListener(this);
        findViewById(R.id.imageview2).setOnClickListener(this);
        findViewById(R.id.imageview3).setOnClickListener(this);
        findViewById(R.id.imageview4).setOnClickListener(this);
        findViewById(R.id.imageview5).setOnClickListener(this);
        findViewById(R.id.imageview6).setOnClickListener(this);
        findViewById(R.id.imageview7).setOnClickListener(this);
        findViewById(R.id.imageview8).setOnClickListener(this);
        findViewById(R.id.imageview9).setOnClickListener(this);
        findViewById(R.id.imageview10).setOnClickListener(this);
        findViewById(R.id.play1).setOnClickListener(this);
        findViewById(R.id.play2).setOnClickListener(this);
        findViewById(R.id.play3).setOnClickListener(this);
        findViewById(R.id.play4).setOnClickListener(this);
        findViewById(R.id.play5).setOnClickListener(this);
        findViewById(R.id.play6).setOnClickListener(this);
        findViewById(R.id.play7).setOnClickListener(this);
        findViewById(R.id.play8).setOnClickListener(this);
        findViewById(R.id.play9).setOnClickListener(this);
        findViewById(R.id.play10).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each play case builds a video path and opens PreviewActivity. Each imageview case saves
        // the choice and then leaves. Any other ID does nothing.
        int id = v.getId();
        switch (id) {
            // For play1 the path becomes tempFolderPath + "/themevideos/themevideo1.mp4" and the
            // theme becomes "Beach". The other play cases differ only in the number and the name.
            case R.id.play1:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo1.mp4";
                theme = "Beach";
                // fromSettings is a Boolean, so == true unboxes it. It is never null here, because
                // the field starts as false and onCreate always assigns it a primitive.
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    // fromSettings is already false in this branch, so assigning false leaves it
                    // unchanged, and both branches pass the same value to PreviewActivity.
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play2:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo2.mp4";
                theme = "Sunny";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play3:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo3.mp4";
                theme = "Cloudy";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                }
                break;
            case R.id.play4:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo4.mp4";
                theme = "Blossom";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play5:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo5.mp4";
                theme = "Bokeh";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play6:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo6.mp4";
                theme = "Blurrea";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play7:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo7.mp4";
                theme = "Snow";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play8:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo8.mp4";
                theme = "Fog";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play9:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo9.mp4";
                theme = "Fire";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            case R.id.play10:
                themeVideoFile = tempFolderPath + "/themevideos/themevideo10.mp4";
                theme = "Water";
                if (fromSettings == true) {
                    callPreviewActivity(fromSettings, theme, themeVideoFile);
                } else {
                    callPreviewActivity(fromSettings = false, theme, themeVideoFile);
                }
                break;
            // Thumbnail cases save the theme first. commit writes synchronously, so the
            // preferences hold the new theme before the next activity starts.
            case R.id.imageview1:
                selectedthemeImageFile = R.drawable.theme1;
                theme = "Beach";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                // When opened from settings, only the preference update matters, so no image path
                // is built. Otherwise the path follows the same numbering: imageview3 gives
                // tempFolderPath + "/themeimages/themeimage3.png" with the theme "Cloudy".
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage1.png";
                    callAlbumActivity(theme, themeImageFile);
                }
                break;
            case R.id.imageview2:
                selectedthemeImageFile = R.drawable.theme2;
                theme = "Sunny";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage2.png";
                    callAlbumActivity(theme, themeImageFile);
                }
                break;
            case R.id.imageview3:
                selectedthemeImageFile = R.drawable.theme3;
                theme = "Cloudy";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage3.png";
                    callAlbumActivity(theme, themeImageFile);
                }
                break;
            case R.id.imageview4:
                selectedthemeImageFile = R.drawable.theme4;
                theme = "Blossom";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage4.png";
                    callAlbumActivity(theme, themeImageFile);
                }
                break;
            case R.id.imageview5:
                selectedthemeImageFile = R.drawable.theme5;
                theme = "Bokeh";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage5.png";
                    callAlbumActivity(theme, themeImageFile);

                }
                break;
            case R.id.imageview6:
                selectedthemeImageFile = R.drawable.theme6;
                theme = "Blurrea";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage6.png";
                    callAlbumActivity(theme, themeImageFile);
                }
                break;
            case R.id.imageview7:
                selectedthemeImageFile = R.drawable.theme7;
                theme = "Snow";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();

                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage7.png";
                    callAlbumActivity(theme, themeImageFile);

                }
                break;
            case R.id.imageview8:
                selectedthemeImageFile = R.drawable.theme8;
                theme = "Fog";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage8.png";
                    callAlbumActivity(theme, themeImageFile);

                }
                break;
            case R.id.imageview9:
                selectedthemeImageFile = R.drawable.theme9;
                theme = "Fire";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage9.png";
                    callAlbumActivity(theme, themeImageFile);

                }
                break;
            case R.id.imageview10:
                selectedthemeImageFile = R.drawable.theme10;
                theme = "Water";
                editor = preferences.edit();
                editor.putString("theme", theme);
                editor.putInt("selectedthemeImageFile", selectedthemeImageFile);
                editor.commit();
                if (fromSettings == true) {
                    callSettingsActivity();
                } else {
                    themeImageFile = tempFolderPath + "/themeimages/themeimage10.png";
                    callAlbumActivity(theme, themeImageFile);

                }
                break;
        }
    }

    /**
     * Sends the extras "boolvalue", "theme" and "filepath". The parameters shadow the fields of
     * the same names, so the caller's arguments are what gets sent. finish keeps this screen off
     * the back stack.
     */
    private void callPreviewActivity(Boolean fromSettings, String theme, String themeVideoFile) {
        Intent intent = new Intent(ThemeActivity.this, PreviewActivity.class);
        intent.putExtra("boolvalue", fromSettings);
        intent.putExtra("theme", theme);
        intent.putExtra("filepath", themeVideoFile);
        startActivity(intent);
        finish();
    }

    /**
     * Called only from the fromSettings branches of the thumbnail cases. Because this screen
     * finishes, pressing back in settings does not return here.
     */
    private void callSettingsActivity() {
        startActivity(new Intent(ThemeActivity.this, SettingsActivity.class));
        finish();
    }

    /**
     * Creates the temp, trans and video folders if they are absent. Call it only after onCreate
     * has set the three paths, because new File throws NullPointerException on a null path.
     */
    public void createTransFolder() {
        File f = new File(tempFolder);
        if (!f.exists()) {
            f.mkdirs();
        }
        File f1 = new File(transFolder);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        File f2 = new File(videoFolder);
        if (!f2.exists()) {
            f2.mkdirs();
        }
    }

    /**
     * Passes extras "theme" and "filethemepath", the chosen theme's image.
     * This screen is closed afterwards.
     */
    private void callAlbumActivity(String theme, String themeImageFile) {
        Intent intent = new Intent(ThemeActivity.this, AlbumActivity.class);
        intent.putExtra("theme", theme);
        intent.putExtra("filethemepath", themeImageFile);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed, SettingsActivity is started again if this screen came from
        // there; both branches then finish.
        if (fromSettings == true) {
            startActivity(new Intent(ThemeActivity.this, SettingsActivity.class));
            finish();
        } else {
            finish();
        }
        // View teardown runs after finishing. Any exception, including a null result when
        // themeParent is missing, is swallowed so the back press does not crash.
        try {
            unbindDrawables(findViewById(R.id.themeParent));
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the view tree depth first. Each view's background drawable loses its callback, so it
     * no longer holds a reference to the view. Each group's children are processed before
     * removeAllViews detaches them.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // getChildCount is read on every pass, but children are removed only after the loop,
            // so the count stays stable during it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
