/*
 * Robolectric tests that go from the theme list's play buttons into PreviewActivity, render each
 * sample movie with the host's ffmpeg, and check what the preview's buttons do. setUp installs
 * Device, makes AsyncTask work run inline and keeps the default preferences that the app and tests
 * share. preview() reaches the theme list either fresh or through SettingsActivity's theme button,
 * taps a play button and opens the preview it starts. It then checks that the rendered file has
 * one video and one audio stream and lasts about three seconds. next() checks which screen the
 * preview starts and that the preview is finishing. The build test swaps the executor for a list,
 * so the render waits until the preview is destroyed.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * The default shared preferences; the tests read back the theme name and theme image id that
     * the preview stores here on selection.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Device.install();
        // AsyncTask work runs where it is started, so each render is done when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the theme list (from the editor's theme button, or fresh), taps a play button and
     * opens the preview it starts; checks the sample movie the preview renders.
     */
    private PreviewActivity preview(boolean fromEditor, int play, String theme) {
        // Without the editor, the theme list opens from a bare intent with no extras.
        Intent themes = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class);
        if (fromEditor) {
            // The editor is reached with a theme already chosen.
            preferences.edit().putString("theme", "Fire").putInt("selectedthemeImageFile", R.drawable.theme9).commit();
            SettingsActivity editor = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            editor.findViewById(R.id.theme).performClick();
            // The intent started by the editor's theme button replaces the bare one, so the list
            // gets whatever extras the editor sets.
            themes = shadowOf(editor).getNextStartedActivity();
        }
        ThemeActivity list = Robolectric.buildActivity(ThemeActivity.class, themes).setup().get();
        list.findViewById(play).performClick();
        // The preview is built from the intent that the play tap started; with the inline executor
        // its render runs during setup.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Idling runs whatever the render posted to the main looper before the movie is probed.
        shadowOf(Looper.getMainLooper()).idle();
        // The sample is written under the theme's name, e.g. Beach gives
        // Makemymovie/temp/Beach.mp4 in the cache.
        String movie = new File(preview.getCacheDir(), "Makemymovie/temp/" + theme + ".mp4").getPath();
        // ffprobe prints one codec type per stream, so this expects exactly a video stream
        // followed by an audio stream.
        assertEquals(theme, "video\naudio\n", Device.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", movie));
        // Three sample slides of one second each.
        assertEquals(theme, 3000, Device.durationMs(movie), 300);
        return preview;
    }

    private static Intent next(PreviewActivity preview, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        return intent;
    }

    @Test
    public void playsPausesAndSelectsTheTheme() {
        PreviewActivity beach = preview(false, R.id.play1, "Beach");
        // The shadow records the path and play state that the preview gives the VideoView, without
        // real playback.
        ShadowVideoView video = shadowOf((VideoView) beach.findViewById(R.id.videoplay));
        beach.findViewById(R.id.play).performClick();
        assertEquals(new File(beach.getCacheDir(), "Makemymovie/temp/Beach.mp4").getPath(), video.getVideoPath());
        assertEquals(View.VISIBLE, beach.findViewById(R.id.pause).getVisibility());
        // The shadow never prepares by itself, so the prepared callback is fired by hand; only
        // after it is the state START.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        beach.findViewById(R.id.pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, beach.findViewById(R.id.play).getVisibility());

        // Opened from a fresh list, selecting leads on to AlbumActivity and stores Beach with
        // theme1.
        beach.findViewById(R.id.select_theme).performClick();
        assertEquals("Beach", next(beach, AlbumActivity.class).getStringExtra("theme"));
        assertEquals("Beach", preferences.getString("theme", null));
        assertEquals(R.drawable.theme1, preferences.getInt("selectedthemeImageFile", 0));

        // Reached through the editor, selecting leads back to SettingsActivity and overwrites the
        // Fire and theme9 that preview() stored with Sunny and theme2.
        PreviewActivity sunny = preview(true, R.id.play2, "Sunny");
        sunny.findViewById(R.id.select_theme).performClick();
        next(sunny, SettingsActivity.class);
        assertEquals("Sunny", preferences.getString("theme", null));
        assertEquals(R.drawable.theme2, preferences.getInt("selectedthemeImageFile", 0));
    }

    @Test
    public void closeAndBackReturnToTheThemes() {
        PreviewActivity cloudy = preview(true, R.id.play3, "Cloudy");
        cloudy.findViewById(R.id.close).performClick();
        // Close returns to the themes with the "true" extra set; back from a list opened fresh
        // carries it as false.
        assertTrue(next(cloudy, ThemeActivity.class).getBooleanExtra("true", false));

        PreviewActivity blossom = preview(false, R.id.play4, "Blossom");
        blossom.onBackPressed();
        assertFalse(next(blossom, ThemeActivity.class).getBooleanExtra("true", true));
    }

    @Test
    public void leavingDuringTheBuildClosesItsDialogAndLeavesTheViews() {
        // The render's runnables are collected rather than run, so the build is still pending when
        // the preview opens.
        List<Runnable> build = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(build::add);
        ThemeActivity list = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        list.findViewById(R.id.play1).performClick();
        ActivityController<PreviewActivity> controller =
                Robolectric.buildActivity(PreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The progress dialog shown while the sample is rendered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoplay));
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // The held build runs only after destroy, and the VideoView must not be handed a path by
        // it.
        build.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.getVideoPath());
    }

    @Test
    public void rendersTheAllAndSimpleStyles() {
        // Only the checks inside preview() apply here: streams and a three-second length for both
        // themes.
        preview(false, R.id.play5, "Bokeh");
        preview(false, R.id.play10, "Water");
    }
}
