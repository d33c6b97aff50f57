/*
 * Starts FirstActivity while no ad fills and checks that the native ad containers stay empty, both
 * on the screen and in the exit dialog. Two back presses reach that dialog.
 */
package com.facebook.android;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.Device;
import slideshow.moviemaker.photostovideomaker.FirstActivity;
import slideshow.moviemaker.photostovideomaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {

    @Test
    public void noFillLeavesTheAdSpacesEmpty() throws Exception {
        Device.install();
        // setup() runs the lifecycle up to resume. Idling the looper afterwards lets queued ad
        // callbacks finish before the containers are counted.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.<ViewGroup>findViewById(R.id.nativeAdContainerlang).getChildCount());
        assertEquals(0, activity.<ViewGroup>findViewById(R.id.nativeAdContainercross).getChildCount());

        // The first back hides the loading layout; the second opens the exit dialog.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog's ad slot must also hold no child views.
        assertEquals(0, exit.<ViewGroup>findViewById(R.id.layoutContainer_dialog).getChildCount());
    }
}
