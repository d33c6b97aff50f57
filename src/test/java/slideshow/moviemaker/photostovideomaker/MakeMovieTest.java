package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.android.VideoWithNativeAd;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import host.Device;
import host.MediaStoreImages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeMovieTest {

    @Before
    public void setUp() throws Exception {
        Device.install();
        // AsyncTask work runs where it is started: done renders the slides at once, and idling
        // the main looper then runs the clips, the join and the result screen's start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A JPEG photo in the Pictures folder, with an EXIF orientation when it is not 0. */
    private static String photo(String name, int width, int height, int orientation) throws Exception {
        File file = new File(MediaStoreImages.folder(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getPath();
    }

    /** The editor as the music screen opens it, with photos, theme, song and caption stored. */
    private static SettingsActivity editor(String theme, int song, String caption, String... photos) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("thumUriList", new JSONArray(Arrays.asList(photos)).toString())
                .putString("theme", theme).putInt("selectedthemeImageFile", R.drawable.theme1)
                .putInt("selectedSong", song).putString("waterMark", caption).commit();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static File slide(SettingsActivity editor, int n) {
        return new File(editor.getCacheDir(), "Makemymovie/temp/image" + n + ".png");
    }

    /** The side of a square PNG, or -1 when it is not square. */
    private static int side(File png) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), options);
        return options.outWidth == options.outHeight ? options.outWidth : -1;
    }

    private static byte[] raw(int id) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /** Finishes the render and checks the movie the result screen is opened with. */
    private static void assertMovie(SettingsActivity editor, int slides) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), result.getComponent().getClassName());
        String movie = result.getStringExtra("filepath");
        assertTrue(movie, movie.matches(editor.getCacheDir() + "/Makemymovie/VID_\\d+\\.mp4"));
        assertEquals("video\naudio\n", Device.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", movie));
        // One second a slide.
        assertEquals(slides * 1000, Device.durationMs(movie), 300);
    }

    @Test
    public void makesMovieWithCaptionFromPhotosOfEachShape() throws Exception {
        SettingsActivity editor = editor("Beach", R.raw.song_1, "Hello",
                photo("a.jpg", 360, 240, 0),
                photo("b.jpg", 360, 240, ExifInterface.ORIENTATION_ROTATE_90),
                photo("c.jpg", 300, 300, 0));
        editor.findViewById(R.id.done).performClick();

        // Title: the caption drawn on Beach's title image, so no longer the image's own bytes.
        assertEquals(480, side(slide(editor, 1)));
        assertFalse(Arrays.equals(raw(R.raw.beachimage), Files.readAllBytes(slide(editor, 1).toPath())));
        // Slides on the default 320x470 px screen, each centred on a square: the landscape photo
        // shrinks to the screen's width; turned upright by EXIF, the second fits at full height.
        assertEquals(320, side(slide(editor, 2)));
        assertEquals(360, side(slide(editor, 3)));
        assertEquals(300, side(slide(editor, 4)));

        assertMovie(editor, 4);
    }

    @Test
    public void makesMovieWithoutCaption() throws Exception {
        // A caption of one space is no caption: the title is Bokeh's own title image.
        SettingsActivity editor = editor("Bokeh", R.raw.designing_life, " ", photo("a.jpg", 300, 300, 0));
        editor.findViewById(R.id.done).performClick();
        assertArrayEquals(raw(R.raw.bokehimage), Files.readAllBytes(slide(editor, 1).toPath()));
        assertMovie(editor, 2);
    }

    @Test
    public void closedEditorNoLongerRunsQueuedActions() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("selectedthemeImageFile", R.drawable.theme1).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.pause().stop().destroy();
        AtomicBoolean ran = new AtomicBoolean();
        controller.get().addUIAction(() -> ran.getAndSet(true));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ran.get());
    }

    @Test
    public void doneWithoutUsableAudio() throws Exception {
        // A song from the device (selectedSong 0) but no path to it: nothing is rendered.
        SettingsActivity noPath = editor("Beach", 0, null);
        noPath.findViewById(R.id.done).performClick();
        assertEquals("Please select audio..", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A song file that is gone by the time of done: the render leaves no movie, and the
        // alert replaces the result.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.m4a");
        Files.write(song.toPath(), raw(R.raw.song_1));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("audioPath", song.getPath()).commit();
        SettingsActivity gone = editor("Beach", 0, null);
        assertTrue(song.delete());
        gone.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gone).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(((TextView) alert.findViewById(R.id.txt)).getText().toString().startsWith("No space left on device!"));
        alert.findViewById(R.id.btn_yes).performClick();
        assertTrue(gone.isFinishing());
    }
}
