/*
 * Shows a full-screen preview of a theme's sample slideshow video and lets the user either choose
 * that theme or go back to the theme list. The intent supplies the theme name, a flag saying
 * whether the screen was opened from settings, and a source video path, and the preview file is
 * expected at Makemymovie/temp/<theme>.mp4 under fileForScoped. If no thumbnail can be made from
 * the source path, FfmpegTask1 builds the preview off the UI thread. It copies bundled images, a
 * song and a theme clip to storage, runs one FFmpegKit transition per slide, joins the clips
 * through a list file, and then muxes in the audio. The play, pause and completion callbacks swap
 * which of the two buttons is visible, and choosing the theme saves it to shared preferences
 * before the album or settings screen opens.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.androidffmpeg.FfmpegAndroid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import slideshow.moviemaker.photostovideomaker.utils.ScanFile;

public class PreviewActivity extends FfmpegAndroid implements MediaPlayer.OnCompletionListener {
    /**
     * SDK level read once in onCreate and passed to ScanFile.refreshGallery after a build.
     */
    private int currentApiVersion;
    private Context context;
    private VideoView videoView;
    private Dialog dialog;
    private ImageView selecttheme, close;
    private TextView progressDialogHeadingText;
    private ProgressBar progressbar;
    /**
     * Set to true in onCreate whenever an intent is present. Both the video tap and the play
     * button check it before starting playback.
     */
    private Boolean selected = false;
    private ImageButton btnPlay, pause;
    /**
     * filename is the theme's preview file that is played, scanned and thumbnailed. inputvideopath
     * is used only for the first thumbnail attempt in onCreate.
     */
    private String filename, inputvideopath;
    private List<String> resizedImageArray;
    /**
     * Incremented once per transition clip and never reset here. writeFileOnSDCard1 reads it to
     * decide how many finaltrans files go into the concat list.
     */
    private int videocount = 0;
    /**
     * Debounce flag shared by the close and select-theme buttons, so a tap on either blocks both
     * for one second.
     */
    private boolean isClicked = false;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int screenWidth;
    int screenHeight;
    private MediaController mController;
    private String theme;
    private Boolean fromSettings = false;
    /**
     * Root folder for every Makemymovie path: the app cache dir on Android 10 and later, the
     * external storage root before that.
     */
    File fileForScoped;

    /**
     * Holds "com" until onCompletion sets it to "complete", and onResume reads it to restore the
     * button state after playback has ended.
     */
    String vidComplet = "com";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content; otherwise Android
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        context = PreviewActivity.this;
        currentApiVersion = Build.VERSION.SDK_INT;
        preferences = PreferenceManager.getDefaultSharedPreferences(PreviewActivity.this);

        // This choice has to agree with writeFileOnSDCard1, which rebuilds the same base path by
        // the same SDK test when it lists the clips to join.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileForScoped = context.getCacheDir();
        } else {
            fileForScoped = Environment.getExternalStorageDirectory();
        }


        // The extras are read before any view work because theme decides below whether a preview
        // file name exists and whether a build is needed.
        Intent intent = getIntent();
        if (intent != null) {
            theme = intent.getStringExtra("theme");
            selected = true;
            fromSettings = intent.getBooleanExtra("boolvalue", false);
            inputvideopath = intent.getStringExtra("filepath");

        }

        selecttheme = findViewById(R.id.select_theme);
        videoView = findViewById(R.id.videoplay);

        // Registers this activity's onCompletion, which resets the buttons when the video ends.
        videoView.setOnCompletionListener(this);

        mController = new MediaController(this);
        mController.setAnchorView(videoView);
        mController.setMediaPlayer(videoView);
        close = findViewById(R.id.close);
        btnPlay = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        // With no theme extra, filename stays null and no build starts, so the play button later
        // hands VideoView a null path.
        if (theme != null) {
            filename = fileForScoped + "/Makemymovie/temp/" + theme + ".mp4";
            Bitmap bmThumbnail;
            // A thumbnail made from the passed video becomes the view background. A null result,
            // such as from a missing or unreadable path, starts FfmpegTask1 to generate the
            // preview file instead.
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(inputvideopath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            if (bmThumbnail != null) {

                final BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bmThumbnail);

                videoView.setBackground(bmpDraw);
            } else {
                new FfmpegTask1().execute();

            }

        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Tapping the video resumes it from its current position, but only when selected is true;
        // otherwise the play button is shown again.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selected) {
                    videoView.start();
                    btnPlay.setVisibility(View.INVISIBLE);
                } else {
                    btnPlay.setVisibility(View.VISIBLE);
                }


            }


        });

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. The screen just closes after the toast.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PreviewActivity.this, "Sorry, this video format is not supported.", Toast.LENGTH_SHORT).show();
                finish();

                return true;
            }
        });
        // Each tap swaps play for pause and reloads filename into the view, so playback restarts
        // from the file rather than resuming.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPlay.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);

                if (selected) {
                    // Clearing the thumbnail background keeps it from covering the video surface
                    // once playback begins.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoView.setVideoPath(filename);
                    videoView.requestFocus();
                    // Playback starts only in onPrepared, because start before preparation
                    // finishes would have nothing loaded to play.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // Play the video once it is prepared
                        public void onPrepared(final MediaPlayer mp) {
                            videoView.start();
                        }
                    });
                } else {
                    Toast.makeText(PreviewActivity.this, "Please select a video to play", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pausing keeps the position, so a later tap on the video itself resumes from there, while
        // the play button reloads the file.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnPlay.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                videoView.pause();

            }
        });
        // Repeat taps within 1000 ms are ignored. The delayed runnable clears the flag so the
        // buttons work again afterwards.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    return;
                } else{
                    isClicked=true;
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                } , 1000);
                // Both branches hand the current fromSettings value to ThemeActivity, so the theme
                // list learns whether it was reached from settings.
                if (fromSettings) {
                    callThemeActivity(fromSettings);
                } else {
                    fromSettings = false;
                    callThemeActivity(fromSettings);
                }

            }
        });
        selecttheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isClicked) {
                    return;
                } else{
                    isClicked=true;
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                } , 1000);

                // Each known theme name saves the name and its drawable id, with commit writing
                // synchronously before the next screen opens. A theme outside the ten names saves
                // nothing and does not navigate, and a null theme throws on equals.
                if (fromSettings) {
                    if (theme.equals("Beach")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme1);
                        editor.commit();
                        callSettingsActivity(theme);
                    } else if (theme.equals("Sunny")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme2);
                        editor.commit();
                        callSettingsActivity(theme);
                    } else  if (theme.equals("Cloudy")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme3);
                        editor.commit();
                        callSettingsActivity(theme);
                    }else if (theme.equals("Blossom")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme4);
                        editor.commit();
                        callSettingsActivity(theme);
                    } else if (theme.equals("Bokeh")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme5);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                    else if (theme.equals("Blurrea")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme6);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                   else if (theme.equals("Snow")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme7);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                   else if (theme.equals("Fog")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme8);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                   else if (theme.equals("Fire")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme9);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                   else if (theme.equals("Water")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme10);
                        editor.commit();
                        callSettingsActivity(theme);
                    }
                } else {
                    // This branch mirrors the settings branch, except that it continues to
                    // AlbumActivity.
                    if (theme.equals("Beach")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme1);
                        editor.commit();
                        callAlbumActivity(theme);
                    } else if (theme.equals("Sunny")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme2);
                        editor.commit();
                        callAlbumActivity(theme);
                    }  else if (theme.equals("Cloudy")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme3);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                    else if (theme.equals("Blossom")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme4);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                    else if (theme.equals("Bokeh")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme5);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                    else if (theme.equals("Blurrea")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme6);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                   else if (theme.equals("Snow")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme7);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                   else if (theme.equals("Fog")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme8);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                   else if (theme.equals("Fire")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme9);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                   else if (theme.equals("Water")) {
                        editor=preferences.edit();
                        editor.putString("theme", theme);
                        editor.putInt("selectedthemeImageFile",R.drawable.theme10);
                        editor.commit();
                        callAlbumActivity(theme);
                    }
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a completed playback, coming back to the screen shows the pause button and hides
        // play.
        if (vidComplet != null && vidComplet.equals("complete")) {
            btnPlay.setVisibility(View.INVISIBLE);
            pause.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets the static ThemeActivity.theme as well as the extra, then finishes, so this preview is
     * not left on the back stack.
     */
    protected void callAlbumActivity(String themeName) {
        ThemeActivity.theme=themeName;
        Intent intent = new Intent(PreviewActivity.this, AlbumActivity.class);
        intent.putExtra("theme", themeName);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as callAlbumActivity, but the target is the settings screen.
     */
    protected void callSettingsActivity(String themeName) {
        ThemeActivity.theme=themeName;
        Intent intent = new Intent(PreviewActivity.this, SettingsActivity.class);
        intent.putExtra("theme", themeName);
        startActivity(intent);
        finish();
    }

    /**
     * The flag travels under the bundle key "true", which ThemeActivity has to read by that same
     * key.
     */
    protected void callThemeActivity(Boolean isFromSettings) {
        Intent intent = new Intent(PreviewActivity.this, ThemeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("true", isFromSettings);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    /**
     * Marks playback as complete for onResume and puts the play button back in place of pause.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        vidComplet = "complete";
        btnPlay.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
    }

    /**
     * Returns the intent's data Uri, or null when the intent or its data is missing.
     */
    protected Uri handleIntent(Intent intent) {
        final Uri intentUri;
        //Get the URI from the intent
        if ((intent == null) || (intent.getData() == null)) intentUri = null;
        else {
            intentUri = intent.getData();
        }
        final Bundle extras = intent != null ? intent.getExtras() : null;

        return intentUri;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and ThemeActivity is started after it, so back
        // always leads to the theme list.
        super.onBackPressed();
        if (fromSettings) {
            callThemeActivity(fromSettings);
        } else {
            fromSettings = false;
            callThemeActivity(fromSettings);
        }
    }

    /**
     * Streams a raw or drawable resource to a file in 1024-byte chunks until read returns -1.
     * FileOutputStream does not create folders, so Makemymovie/temp and Makemymovie/video must
     * already exist, or an IOException reaches the caller.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Runs on FfmpegTask1's background thread. The two effect images and the song are copied first
     * because every branch below reads themeImage1.png, themeImage2.png and song.mp4 by fixed
     * paths.
     */
    public void createvideo() {
        try {
            // Copy raw theme images and song to storage
            CopyRAWtoSDCard(R.drawable.effectsimage1, fileForScoped + "/Makemymovie/temp/themeImage1.png");
            CopyRAWtoSDCard(R.drawable.effectsimage2, fileForScoped + "/Makemymovie/temp/themeImage2.png");
            CopyRAWtoSDCard(R.raw.song_1, fileForScoped + "/Makemymovie/temp/song.mp4");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Picks the theme's raw clip and direction. Beach, Sunny, Cloudy and Blossom each get one
        // slide direction, Bokeh rotates through directions, and the other five use transition6.
        if (theme.equals("Beach")) {
            createTransition(R.raw.beach_1, "right");
        } else if (theme.equals("Sunny")) {
            createTransition(R.raw.sunny_1, "left");
        } else if (theme.equals("Cloudy")) {
            createTransition(R.raw.cloudy_1, "top");
        } else if (theme.equals("Blossom")) {
            createTransition(R.raw.blossom_1, "bottom");
        } else if (theme.equals("Bokeh")) {
            createTransition(R.raw.bokeh_1, "all");
        }
        else if (theme.equals("Blurrea")) {
            createTransition(R.raw.blurrea_1, "simple");
        }
        else if (theme.equals("Snow")) {
            createTransition(R.raw.snow_1, "simple");
        }
        else if (theme.equals("Fog")) {
            createTransition(R.raw.fog_1, "simple");
        }
        else if (theme.equals("Fire")) {
            createTransition(R.raw.fire_1, "simple");
        }
        else if (theme.equals("Water")) {
            createTransition(R.raw.water_1, "simple");
        }
    }

    /**
     * Copies the theme clip to Makemymovie/video/1.mp4, which every transition command below uses
     * as its base video, then hands over the song path for the audio mux.
     */
    private void createTransition(int rawId, String direction) {
        try {
            // Copy raw video to SDcard
            CopyRAWtoSDCard(rawId, fileForScoped + "/Makemymovie/video/1.mp4");

        } catch (IOException e) {
            e.printStackTrace();
        }
        String audiobg = fileForScoped + "/Makemymovie/temp/song.mp4";
        createTransitionVideo(direction, audiobg);
    }

    /**
     * Every branch follows the same sequence: copy a first-slide image, make one transition clip
     * per slide as finaltransN.mp4, join them into finaltrans.mp4, then mux the song into
     * temp/<theme>.mp4. That output name matches filename in onCreate.
     */
    public void createTransitionVideo(String direction, String audiobg) {
        if (direction.equals("all")) {
            try {
                // Copy raw image to SDcard
                CopyRAWtoSDCard(R.raw.bokehimage, fileForScoped + "/Makemymovie/temp/firstSlide.png");

            } catch (IOException e) {
                e.printStackTrace();
            }
            // There are three slides in fixed order: the theme's own first slide, then the two
            // shared effect images.
            resizedImageArray = new ArrayList<String>();
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/firstSlide.png");
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage1.png");
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage2.png");
            String path = fileForScoped + "/Makemymovie/video/1.mp4";
            // The direction rotates right, left, top, bottom. With three slides, j=0 uses right,
            // j=1 left and j=2 top.
            String currentDirection = "right";

            String[] commands;
            // FFmpegKit.execute blocks until each command ends, so clip j is fully written before
            // the next command or the concat reads it.
            for (int j = 0; j < resizedImageArray.size(); j++) {
                videocount++;
                if (currentDirection.equals("right")) {
                    commands = rightTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                    executeCommandForScope(commands);
                } else if (currentDirection.equals("left")) {
                    commands = leftTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                    executeCommandForScope(commands);
                } else if (currentDirection.equals("top")) {
                    commands = topTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                    executeCommandForScope(commands);
                } else if (currentDirection.equals("bottom")) {
                    commands = bottomTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                    executeCommandForScope(commands);
                }
                // The direction advances after each clip, whatever the result of its command.
                if (currentDirection.equals("right")) {
                    currentDirection = "left";
                } else if (currentDirection.equals("left")) {
                    currentDirection = "top";
                } else if (currentDirection.equals("top")) {
                    currentDirection = "bottom";
                } else if (currentDirection.equals("bottom")) {
                    currentDirection = "right";
                }
            }

            // Only finaltrans0 is passed as text. writeFileOnSDCard1 appends finaltrans1 up to
            // videocount-1, so after three slides the list names finaltrans0, finaltrans1 and
            // finaltrans2.
            String finaltrans = fileForScoped + "/Makemymovie/temp/" + "finaltrans.mp4";
            path = fileForScoped + "/Makemymovie/temp/" + "finaltrans0.mp4";
            writeFileOnSDCard1("file '" + path + "'", context, "mylist2.txt");
            commands = concateVideo2(context, fileForScoped + "/Makemymovie/mylist2.txt", finaltrans);
            executeCommandForScope(commands);

            // Bokeh is the only theme routed to "all", so the output name is fixed here.
            String outputfile = fileForScoped + "/Makemymovie/temp/Bokeh.mp4";

            // The duration is cut to whole seconds, so 14,800 ms gives 14. If the metadata is
            // missing or unparsable, the audio mux is skipped and no output file is written.
            int totalDuration = 0;
            boolean durationRead = false;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(finaltrans);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Integer.parseInt(time);
                long duration = timeInmillisec / 1000;
                totalDuration = (int) duration;
                retriever.release();
                durationRead = true;
            } catch (Exception e) {
            }
            if (durationRead) {
                commands = newAudioMuxVideo(context, totalDuration, audiobg, finaltrans, outputfile);
                executeCommandForScope(commands);
            }
        } else if (direction.equals("simple")) {
            // Same as the "all" branch, except that every slide uses transition6 instead of a
            // rotating direction.
            try {
                // Copy raw image to SDcard
                CopyRAWtoSDCard(R.raw.blurreaimage, fileForScoped + "/Makemymovie/temp/firstSlide.png");

            } catch (IOException e) {
                e.printStackTrace();
            }
            resizedImageArray = new ArrayList<String>();
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/firstSlide.png");
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage1.png");
            resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage2.png");
            String path = fileForScoped + "/Makemymovie/video/1.mp4";

            String[] commands;
            // As in the other branches, j numbers the clip files from 0, which is the numbering
            // the concat list expects.
            for (int j = 0; j < resizedImageArray.size(); j++) {
                videocount++;
                commands = transition6(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                executeCommandForScope(commands);
            }
            String finaltrans = fileForScoped + "/Makemymovie/temp/" + "finaltrans.mp4";
            path = fileForScoped + "/Makemymovie/temp/" + "finaltrans0.mp4";
            writeFileOnSDCard1("file '" + path + "'", context, "mylist2.txt");
            commands = concateVideo2(context, fileForScoped + "/Makemymovie/mylist2.txt", finaltrans);
            executeCommandForScope(commands);


            // createvideo sends only Blurrea, Snow, Fog, Fire and Water here, and each of them
            // maps to its own output file below.
            String outputfile=null;

            if (theme.equals("Water")) {
                outputfile = fileForScoped + "/Makemymovie/temp/Water.mp4";
            } else if (theme.equals("Fire")) {
                outputfile = fileForScoped + "/Makemymovie/temp/Fire.mp4";
            } else if (theme.equals("Snow")) {
                outputfile = fileForScoped + "/Makemymovie/temp/Snow.mp4";
            } else if (theme.equals("Fog")) {
                outputfile = fileForScoped + "/Makemymovie/temp/Fog.mp4";
            }
            else if (theme.equals("Blurrea")) {
                outputfile = fileForScoped + "/Makemymovie/temp/Blurrea.mp4";
            }


            // durationRead becomes true only after the duration is read. Without it the audio mux step is
            // skipped and no output file is written.
            int totalDuration = 0;
            boolean durationRead = false;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(finaltrans);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Integer.parseInt(time);
                long duration = timeInmillisec / 1000;
                totalDuration = (int) duration;
                retriever.release();
                durationRead = true;
            } catch (Exception e) {
            }
            if (durationRead) {
                commands = newAudioMuxVideo(context, totalDuration, audiobg, finaltrans, outputfile);
                executeCommandForScope(commands);
            }

        } else if (direction.equals("left")) {
            // Each single-direction theme passes its own first-slide image and output name. The
            // name matches the theme, so the file lands where filename points.
            createDirectionVideo(R.raw.sunnyimage, audiobg, "Sunny", direction);
        } else if (direction.equals("right")) {
            createDirectionVideo(R.raw.beachimage, audiobg, "Beach", direction);
        }else if (direction.equals("top")) {
            createDirectionVideo(R.raw.cloudyimage, audiobg, "Cloudy", direction);
        }else if (direction.equals("bottom")) {
            createDirectionVideo(R.raw.blossomimage, audiobg, "Blossom", direction);
        }
    }

    /**
     * Shared by the four single-direction themes. Unlike the "all" branch, every slide uses the
     * same direction.
     */
    private void createDirectionVideo(int rawId, String audiobg, String outputName, String direction) {

        try {
            // Copy raw image to SDcard
            CopyRAWtoSDCard(rawId, fileForScoped + "/Makemymovie/temp/firstSlide.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
        resizedImageArray = new ArrayList<String>();
        resizedImageArray.add(fileForScoped + "/Makemymovie/temp/firstSlide.png");
        resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage1.png");
        resizedImageArray.add(fileForScoped + "/Makemymovie/temp/themeImage2.png");
        String path = fileForScoped + "/Makemymovie/video/1.mp4";
        String[] commands;
        // A direction outside the four names makes no clip, but videocount still grows, so the
        // list would name files that were never written.
        for (int j = 0; j < resizedImageArray.size(); j++) {
            videocount++;
            if (direction.equals("top")) {
                commands = topTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                executeCommandForScope(commands);
            }
            else if (direction.equals("left")){
                commands = leftTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                executeCommandForScope(commands);
            }
            else if (direction.equals("right")){
                commands = rightTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                executeCommandForScope(commands);
            }
            else if (direction.equals("bottom")){
                commands = bottomTransition(context, path, resizedImageArray.get(j), fileForScoped + "/Makemymovie/temp/finaltrans" + j + ".mp4");
                executeCommandForScope(commands);
            }
        }
        // The list file is written to Makemymovie/mylist2.txt, and that path is given to
        // concateVideo2 as its input.
        String finaltrans = fileForScoped + "/Makemymovie/temp/" + "finaltrans.mp4";
        path = fileForScoped + "/Makemymovie/temp/" + "finaltrans0.mp4";
        writeFileOnSDCard1("file '" + path + "'", context, "mylist2.txt");
        commands = concateVideo2(context, fileForScoped + "/Makemymovie/mylist2.txt", finaltrans);
        executeCommandForScope(commands);

        // For example, outputName "Cloudy" gives Makemymovie/temp/Cloudy.mp4.
        String outputfile = fileForScoped + "/Makemymovie/temp/" + outputName + ".mp4";

        int totalDuration = 0;
        boolean durationRead = false;
        // A null or non-numeric duration string makes Integer.parseInt throw, the empty catch
        // absorbs it, and durationRead stays false, so the mux below does not run.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(finaltrans);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInmillisec = Integer.parseInt(time);
            long duration = timeInmillisec / 1000;
            totalDuration = (int) duration;
            retriever.release();
            durationRead = true;
        } catch (Exception e) {
        }
        if (durationRead) {
            commands = newAudioMuxVideo(context, totalDuration, audiobg, finaltrans, outputfile);
            executeCommandForScope(commands);
        }
    }


    /**
     * Runs one FFmpeg command synchronously on the calling thread and only logs the return code,
     * so a failed step does not stop the steps after it.
     */
    private void executeCommandForScope(String[] commands) {
        ReturnCode rc = FFmpegKit.execute(commands).getReturnCode();
        Log.e("FFMPEG = ", rc.toString());
    }

    // Write file
    public void writeFileOnSDCard1(String text, Context context, String file) {
        // Writes the concat list only when external storage reports mounted or read-only.
        // Otherwise, or on any exception, no list is written and the concat step has no input
        // file.
        boolean b = false;
        try {
            b = isSdReadable();
            if (b == true) {
                String pathforexternal = fileForScoped.getAbsolutePath();
                File myFile = new File(pathforexternal + File.separator + "/Makemymovie/" + file);
                FileOutputStream fileOutputStream = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);
                String el = text;
                myOutWriter.append(el);
                myOutWriter.append('\n');
                String finaltrans = null;
                // The loop starts at 1 because text already holds clip 0. With videocount 3 it
                // adds finaltrans1 and finaltrans2, one "file '<path>'" line each.
                for (int i = 1; i < videocount; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        finaltrans = context.getCacheDir().toString() + "/Makemymovie/temp/finaltrans" + i + ".mp4";
                    } else {
                        finaltrans = Environment.getExternalStorageDirectory().toString() + "/Makemymovie/temp/finaltrans" + i + ".mp4";
                    }
                    el = "file '" + finaltrans + "'";
                    myOutWriter.append(el);
                    myOutWriter.append('\n');
                }
                myOutWriter.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns true for the MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY states and false for any
     * other state or an exception.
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
                // We can only read the media
                Log.i("isSdReadable", "External storage card is readable.");
                mExternalStorageAvailable = true;
            } else {
                // Something else is wrong
                mExternalStorageAvailable = false;
            }
        } catch (Exception ex) {

        }

        return mExternalStorageAvailable;
    }

    /**
     * Builds the preview video off the UI thread and shows a progress dialog while it runs. It is
     * started from onCreate only when no thumbnail could be made.
     */
    private class FfmpegTask1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the work starts. The dialog is not cancelable, so the
            // user cannot leave it while FFmpeg runs.
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText = dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Converting pics to video");
            // The bar is indeterminate because createvideo reports no progress.
            progressbar.setIndeterminate(true);
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // All the copying and FFmpeg calls happen here, one after another, on the worker
            // thread.
            createvideo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the UI thread, the dialog is dismissed first so it closes even if the rest
            // of this method fails.
            super.onPostExecute(result);

            if (dialog != null) {
                dialog.dismiss();
            }
            // Asks ScanFile to refresh the gallery for the new preview file. Any failure is
            // ignored, because the preview does not depend on it.
            try {
                ScanFile scanFile = new ScanFile();
                scanFile.refreshGallery(PreviewActivity.this, filename, currentApiVersion);
            } catch (Exception e) {

            }
            // A screen left during the build has no views to show the preview in.
            if (isDestroyed()) {
                return;
            }
            Bitmap bmThumbnail;
            // The thumbnail now comes from the generated file rather than the intent's path, and
            // setVideoPath loads it without starting playback.
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(filename, MediaStore.Video.Thumbnails.MINI_KIND);
            final BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bmThumbnail);
            videoView.setBackgroundDrawable(bmpDraw);
            videoView.setVideoPath(filename);
            // Sets both dimensions to the screen width, so the view becomes a square as wide as
            // the screen.
            videoView.getLayoutParams().width = screenWidth;
            videoView.getLayoutParams().height = screenWidth;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its window when the
        // screen is destroyed mid-build.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Strips drawable callbacks and child views from the layout root so they stop referencing
        // this activity. System.gc only asks for a collection and does not force one.
        try {
            View view = findViewById(R.id.previewParent);
            unbindDrawables(view);
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Clears each background drawable's callback, depth first, so the drawable no longer points
     * back at its view.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are visited before removeAllViews, because removing them first would leave
        // getChildCount at zero and skip them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Starts an external process and waits for it. The exit code stays 1 if waitFor is interrupted
     * or throws, and onExit receives whichever value results.
     */
    void executeCommand(final List<String> cmd) {
        int exitCode = 1;
        Process process = null;
        InputStream errorStream = null;

        try {
            process = new ProcessBuilder().command(cmd).start();
            errorStream = process.getErrorStream();
            // stderr is read to the end before waitFor, so the process cannot stall on a full pipe
            // while this thread waits on it.
            convertStream(errorStream);
            try {
                exitCode = process.waitFor();

                process.destroy();
            } catch (InterruptedException e) {
                Log.e("TrimAudio", "Process interrupted!", e);
            } catch (Exception e) {
            }
            // Reached even after an interrupted wait, so onExit always runs once the process has
            // started.
            onExit(exitCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads the stream line by line until it ends, feeds each line to processDuration, and logs
     * the collected text once.
     */
    private void convertStream(InputStream is) {


        BufferedReader br = null;
        String line;
        StringBuilder data = new StringBuilder();

        try {

            br = new BufferedReader(new InputStreamReader(is));
            // readLine returns null only at end of stream, which for a process's stderr comes when
            // the process closes it.
            while ((line = br.readLine()) != null) {

                data.append(line);
                data.append("\n");

                processDuration(line);

            }

            br.close();

            if (is != null) {
                is.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.i("process_data_info >>>", data.toString());

    }

    /**
     * Looks for FFmpeg-style time=HH:MM:SS.ss fields in one line. For example, "time=00:01:23.45"
     * parses to hours 0, minutes 1 and seconds 23.45.
     */
    private void processDuration(String data) {

        try {

            Scanner dataScanner = new Scanner(data);
            // The lookbehind matches the digits, colons and dots after "time=" without including
            // the prefix itself.
            Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");

            String result = "";

            while ((result = dataScanner.findWithinHorizon(pattern, 0)) != null) {

                // A match with fewer than three colon-separated parts, or an empty one, throws on
                // indexing or parsing, and the catch below prints it.
                String[] times = result.split(":");
                int hours = Integer.parseInt(times[0]);
                int minutes = Integer.parseInt(times[1]);
                double seconds = Double.parseDouble(times[2]);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Called by executeCommand with the process exit code, which is only logged.
     */
    public void onExit(int code) {

        Log.i("exit code >>>>>>>>..", code + "");

    }

}
