/*
 * Sets up the result screen in onCreate: fullscreen without a title, then the player for the path
 * read from the launching intent, the share button and a native ad request. The path is kept in a
 * field because shareVideo reads it later, on click, and onPause stops playback when the screen
 * leaves the foreground.
 */
package com.facebook.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * The result screen: plays the finished movie named by the "filepath" extra, shares it, and shows
 * a native ad below.
 */
public class VideoWithNativeAd extends AppCompatActivity {

    private VideoView videoView;
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_with_native_ad);
        filepath = getIntent().getStringExtra("filepath");

        videoView = findViewById(R.id.resultVideo);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // With no path extra the player stays empty, while sharing and the ad are still wired up.
        if (filepath != null) {
            videoView.setVideoPath(filepath);
            videoView.start();
        }

        findViewById(R.id.shareVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        LinearLayout adContainer = findViewById(R.id.nativeAdContainerResult);
        // The loader is not kept: refreshAd loads in the background and puts the ad headline into
        // the container when it arrives.
        new AdmobAds(this, adContainer, "YOUR_NATIVE_RESULT_AD_UNIT_ID").refreshAd();
    }

    /**
     * Sends the movie as a file:// Uri; FirstActivity's empty VM policy lets such a Uri leave the
     * app.
     */
    private void shareVideo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        startActivity(Intent.createChooser(shareIntent, "Share video"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
