/*
 * Opens VideoWithNativeAd with a movie path in its extras. It checks that the activity plays that
 * path, leaves its native ad slot empty, and shares the file through a chooser that wraps a
 * video/mp4 send intent.
 */
package com.facebook.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoWithNativeAdTest {

    @Before
    public void setUp() throws Exception {
        Device.install();
    }

    @Test
    public void playsAndSharesTheMovie() {
        Context app = RuntimeEnvironment.getApplication();
        String movie = new File(app.getCacheDir(), "Makemymovie/VID_120000.mp4").getPath();
        // As the editor opens it when the movie is made.
        Intent intent = new Intent(app, VideoWithNativeAd.class);
        Bundle bundle = new Bundle();
        // The activity reads the movie path from the extras bundle under the key filepath.
        bundle.putString("filepath", movie);
        intent.putExtras(bundle);
        VideoWithNativeAd result = Robolectric.buildActivity(VideoWithNativeAd.class, intent).setup().get();
        // Runs work posted during setup before the video view's state is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowVideoView video = shadowOf((VideoView) result.findViewById(R.id.resultVideo));
        assertEquals(movie, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // No ad fills.
        assertEquals(0, ((ViewGroup) result.findViewById(R.id.nativeAdContainerResult)).getChildCount());

        result.findViewById(R.id.shareVideo).performClick();
        // The chooser is the next started intent, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The shared stream must be a plain file URI built from the same path that was played.
        assertEquals(Uri.fromFile(new File(movie)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
