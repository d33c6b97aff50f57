/*
 * Checks that FirstScreenCrossPromoAdapter, given the item array of an AlviTiaList parsed by Gson,
 * lays out one row per app showing its name and a loaded icon. The RecyclerView is measured and
 * laid out by hand, so its rows exist without an attached window. The icon is polled for up to ten
 * seconds because it may be set only after later main-looper work.
 */
package com.alvitia;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.android.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenCrossPromoAdapterTest {

    @Test
    public void rowsShowEachAppsNameAndIcon() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An android.resource URI of a bundled drawable, so the icon loads from the app's own
        // resources without the network.
        String icon = "android.resource://" + app.getPackageName() + "/"
                + slideshow.moviemaker.photostovideomaker.R.drawable.theme1;
        AlviTiaList list = new Gson().fromJson("{\"item_name\": \"Photo apps\", \"version_photo_outdg\": 2, \"item_array\": ["
                + "{\"app_name\": \"Photo Collage\", \"icon_url\": \"" + icon + "\"},"
                + "{\"app_name\": \"Photo Editor\", \"icon_url\": \"" + icon + "\"}]}", AlviTiaList.class);
        RecyclerView rows = new RecyclerView(app);
        rows.setLayoutManager(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false));
        rows.setAdapter(new FirstScreenCrossPromoAdapter(app, list.getItemArray()));
        // Both sizes are EXACTLY, which gives layout a fixed 480 by 200 area for the horizontal
        // rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 200);
        // Two JSON items must give two laid-out children, so both rows fit within the 480-pixel
        // width.
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("Photo Editor", ((TextView) row.findViewById(R.id.tvCrossPromoFirst)).getText().toString());
        ImageView image = row.findViewById(R.id.imageCrossPromoFirst);
        // Sleeps and idles the main looper until the drawable appears or ten seconds pass; the
        // assertion below reports a timeout.
        for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }
}
