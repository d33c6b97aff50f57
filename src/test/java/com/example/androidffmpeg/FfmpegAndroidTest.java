package com.example.androidffmpeg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import host.Device;
import slideshow.moviemaker.photostovideomaker.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FfmpegAndroidTest {

    @Before
    public void setUp() throws Exception {
        Device.install();
    }

    @Test
    public void trimAudioRunsTheDevicesFfmpeg() throws Exception {
        FfmpegAndroid activity = Robolectric.buildActivity(FfmpegAndroid.class).create().get();
        File song = new File(activity.getCacheDir(), "song.m4a");
        try (InputStream in = activity.getResources().openRawResource(R.raw.song_1)) {
            Files.copy(in, song.toPath());
        }
        File out = new File(activity.getCacheDir(), "trimmed.m4a");
        activity.trimAudio(activity, song.getPath(), 1, 3, out.getPath());
        assertEquals(2000, Device.durationMs(out.getPath()), 150);
    }
}
