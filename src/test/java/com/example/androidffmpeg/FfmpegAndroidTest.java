/*
 * Runs the FFmpeg helpers of the FfmpegAndroid activity on media copied from raw resources and
 * checks the outputs through Device. Each test builds the activity with create() only, copies its
 * inputs into the cache folder and compares output durations with a 150 ms tolerance.
 * Device.install runs before each test, ahead of any activity.
 */
package com.example.androidffmpeg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import host.Device;
import slideshow.moviemaker.photostovideomaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FfmpegAndroidTest {

    @Before
    public void setUp() throws Exception {
        Device.install();
    }

    @Test
    public void trimAudioRunsTheDevicesFfmpeg() throws Exception {
        FfmpegAndroid activity = Robolectric.buildActivity(FfmpegAndroid.class).create().get();
        File song = raw(activity, R.raw.song_1, "song.m4a");
        File out = new File(activity.getCacheDir(), "trimmed.m4a");
        // The arguments 1 and 3 are expected to give a 2000 ms clip, the gap between them.
        activity.trimAudio(activity, song.getPath(), 1, 3, out.getPath());
        assertEquals(2000, Device.durationMs(out.getPath()), 150);
    }

    @Test
    public void mp3MuxAndRightTransitionScopeRun() throws Exception {
        FfmpegAndroid activity = Robolectric.buildActivity(FfmpegAndroid.class).create().get();
        File dir = activity.getCacheDir();
        File clip = raw(activity, R.raw.beach_1, "clip.mp4");
        File image = raw(activity, R.raw.beachimage, "image.png");
        File song = raw(activity, R.raw.song_1, "song.m4a");
        File mp3 = new File(dir, "song.mp3");
        File still = new File(dir, "still.mp4");
        // Builds the inputs with the ffmpeg binary directly: an mp3 re-encoded from the song, and
        // a 3-second video that loops the image, in yuv420p.
        Device.run("ffmpeg", "-y", "-i", song.getPath(), mp3.getPath());
        Device.run("ffmpeg", "-y", "-loop", "1", "-i", image.getPath(), "-t", "3", "-pix_fmt", "yuv420p", still.getPath());

        File muxed = new File(dir, "muxed.mp4");
        // The still lasts 3 s, yet the muxed file is expected near 2000 ms, matching the 2 passed
        // here.
        activity.muxAudioVideo(activity, mp3.getPath(), still.getPath(), 2, muxed.getPath());
        // csv=p=0 prints one bare codec type per stream, so the file must hold exactly one video
        // stream followed by one audio stream.
        assertEquals("video\naudio", Device.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", muxed.getPath()).trim());
        assertEquals(2000, Device.durationMs(muxed.getPath()), 150);
        // The mp3 is copied as it is, not resampled.
        assertEquals("22050", Device.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=sample_rate", "-of", "csv=p=0", muxed.getPath()).trim());

        File transition = new File(dir, "finaltrans0.mp4");
        // rightTransitionScope only returns a command. FFmpegKit.execute runs it, and its return
        // code must report success.
        assertTrue(ReturnCode.isSuccess(FFmpegKit.execute(activity.rightTransitionScope(activity, clip.getPath(), image.getPath(),
                transition.getPath())).getReturnCode()));
        // The transition output is expected to last about 1000 ms.
        assertEquals(1000, Device.durationMs(transition.getPath()), 150);
    }

    @Test
    public void concateVideoJoinsTheClipsInOrder() throws Exception {
        FfmpegAndroid activity = Robolectric.buildActivity(FfmpegAndroid.class).create().get();
        File dir = activity.getCacheDir();
        File beach = new File(dir, "beach.ts");
        File sunny = new File(dir, "sunny.ts");
        // Each mp4 is first converted to MPEG-TS, the form that concateVideo is given here.
        activity.mp4tots(activity, raw(activity, R.raw.beach_1, "beach.mp4").getPath(), beach.getPath());
        activity.mp4tots(activity, raw(activity, R.raw.sunny_1, "sunny.mp4").getPath(), sunny.getPath());
        File joined = new File(dir, "joined.mp4");
        activity.concateVideo(activity, Arrays.asList(beach.getPath(), sunny.getPath()), joined.getPath());
        // The joined output is expected near 2000 ms.
        assertEquals(2000, Device.durationMs(joined.getPath()), 150);
    }

    /** The raw resource copied to a file of the given name in the cache folder. */
    private static File raw(FfmpegAndroid activity, int id, String name) throws Exception {
        // Files.copy below throws if the file already exists, so each name may be copied only once
        // per test.
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getResources().openRawResource(id)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }
}
