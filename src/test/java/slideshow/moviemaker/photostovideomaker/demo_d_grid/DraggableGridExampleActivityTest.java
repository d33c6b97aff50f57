/*
 * Drives the grid screen under Robolectric with real JPEG files written to the device's Pictures
 * folder, picked through the image picker activity and turned into thumbnails by background work.
 * choose() delivers the picker's result without waiting, and finishWork() then drains the
 * single-thread executor and the main looper, so a test can step the activity's lifecycle in
 * between. Thumbnails are identified by their shape, because each photo has its own
 * width-to-height ratio. The checks cover the grid order, a drag, save, back and the restored
 * state.
 */
package slideshow.moviemaker.photostovideomaker.demo_d_grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import host.Device;
import host.MediaStoreImages;
import slideshow.moviemaker.photostovideomaker.FirstActivity;
import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.ThemeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraggableGridExampleActivityTest {

    /**
     * One thread runs every AsyncTask in order, so a task submitted later runs only after the
     * grid's earlier tasks have finished; finishWork and the latch test depend on this.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // Sets up the media provider, the storage permissions and the image decoder's rule for
        // invalid data before the first activity starts.
        Device.install();
        // The AsyncTasks run on a thread of the test's own, so that it can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** A photo in the device's Pictures folder; its shape tells its thumbnail apart. */
    private static void photo(String name, int width, int height) throws IOException {
        // The folder can be missing in a new sandbox; mkdirs does nothing when it already exists.
        MediaStoreImages.folder().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(MediaStoreImages.folder(), name))) {
            // The pixels are blank, so only the dimensions carry information, and shape() reads
            // only those.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String shape(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Compares the decoded width with the height: 40x30 gives "wide", 30x40 "tall" and 40x40
        // "square". A file that holds no image decodes to null here, so call this only on paths
        // that the grid holds.
        return bitmap.getWidth() > bitmap.getHeight() ? "wide" : bitmap.getWidth() < bitmap.getHeight() ? "tall" : "square";
    }

    /** The gallery button, then the picker: ticks the named photos, Done, and waits for the thumbnails. */
    private void pick(DraggableGridExampleActivity grid, String... names) throws Exception {
        choose(grid, names);
        finishWork();
    }

    /** Waits for the grid's background work and what it posts back. */
    private void finishWork() throws Exception {
        // A second round lets any work queued by the first round's main-thread callbacks finish as
        // well.
        for (int i = 0; i < 2; i++) {
            // On the single-thread executor, get() on an empty task returns only after every task
            // submitted before it has run.
            background.submit(() -> { }).get();
            // Runs what the finished background tasks posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The picker's result handed to the grid, whose work on it is still to run. */
    private static void choose(DraggableGridExampleActivity grid, String... names) {
        grid.findViewById(R.id.idGallery).performClick();
        // Robolectric records the picker launch instead of starting it; the request holds the
        // intent and request code used below.
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        // Built from the grid's own request intent, so the picker sees the same extras.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // The test depends on this child order of the picker's content root: the list comes first
        // and the Done button second.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // List items are compared with the file names; a name that has no matching item is
            // skipped without error.
            if (Arrays.asList(names).contains(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        root.getChildAt(1).performClick();
        // Hands the picker's result code and intent to the grid. The grid's work starts here, but
        // nothing waits for it.
        shadowOf(grid).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static List<String> gridOrder(DraggableGridExampleActivity grid) {
        List<String> paths = new ArrayList<>();
        // Reads the data provider rather than the views, so items that are off screen are counted
        // too.
        for (int i = 0; i < grid.getDataProvider().getCount(); i++) {
            paths.add(grid.getDataProvider().getItem(i).getPath());
        }
        return paths;
    }

    /** Long press on the first thumbnail, then drag it one and a half cells to the right. */
    private static void dragFirstRight(RecyclerView view) {
        View first = view.getChildAt(0);
        // Touches the centre of the first cell, in the RecyclerView's coordinates.
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the clock 100 ms past the long-press timeout so the long press that starts the
        // drag fires.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event adds three quarters of a cell: with cell width w, the moves reach 1.25w
            // and 2w and the lift lands at 2.75w.
            x += first.getWidth() * 0.75f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picksOrdersAndHandsOnThePhotos() throws Exception {
        // The three photos are wide (40x30), tall (30x40) and square (40x40), in pick order.
        photo("a.jpg", 40, 30);
        photo("b.jpg", 30, 40);
        photo("c.jpg", 40, 40);
        // Holds text, not an image, so the decoder gives no bitmap for it.
        Files.write(new File(MediaStoreImages.folder(), "d.jpg").toPath(), "not a photo".getBytes());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.create1).performClick();
        // Built from the intent that the create1 click started, so the launch path is tested as
        // well.
        ActivityController<DraggableGridExampleActivity> controller =
                Robolectric.buildActivity(DraggableGridExampleActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        DraggableGridExampleActivity grid = controller.get();

        pick(grid, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        // The help dialog appears after the first pick; continuing closes it and stores
        // isHelpShown as false.
        ShadowDialog.getLatestDialog().findViewById(R.id.continueImageView).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The default is true, so reading false proves the value was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(grid).getBoolean("isHelpShown", true));
        RecyclerView view = grid.findViewById(R.id.grid_recycler_view);
        // Only three cells: the file that holds no image gets no thumbnail.
        assertEquals(3, view.getChildCount());
        List<String> thumbnails = gridOrder(grid);
        assertEquals(Arrays.asList("wide", "tall", "square"), Arrays.asList(shape(thumbnails.get(0)),
                shape(thumbnails.get(1)), shape(thumbnails.get(2))));

        dragFirstRight(view);
        // The expected order after the drag: the first two thumbnails swapped and the third
        // unchanged.
        List<String> dragged = Arrays.asList(thumbnails.get(1), thumbnails.get(0), thumbnails.get(2));
        // A leftover file in the slide temp folder, which save is expected to delete.
        File oldSlide = new File(grid.getCacheDir(), "movieimgslide/temp/old.png");
        oldSlide.createNewFile();
        grid.findViewById(R.id.save).performClick();
        assertEquals("1 images are corrupted!", ShadowToast.getTextOfLatestToast());
        assertFalse(oldSlide.exists());
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the thumbnail paths in the dragged order, not in pick order.
        assertEquals(dragged, next.getStringArrayListExtra("selectedItems"));

        // recreate() saves and restores the instance state, so the dragged order has to survive
        // that round trip.
        controller.recreate();
        assertEquals(dragged, gridOrder(controller.get()));
    }

    @Test
    public void pickThatEndsAfterTheStateIsSavedStillShows() throws Exception {
        photo("a.jpg", 40, 30);
        photo("b.jpg", 30, 40);
        ActivityController<DraggableGridExampleActivity> controller =
                Robolectric.buildActivity(DraggableGridExampleActivity.class).setup();
        DraggableGridExampleActivity grid = controller.get();
        pick(grid, "a.jpg");
        // The second pick's work waits until the user has left the screen.
        CountDownLatch left = new CountDownLatch(1);
        // Occupies the only background thread, so the second pick's work cannot run until the
        // latch opens.
        background.submit(() -> { left.await(); return null; });
        choose(grid, "b.jpg");
        // The state is saved and the activity stopped while that work is still waiting.
        controller.pause().saveInstanceState(new Bundle()).stop();
        left.countDown();
        // The work now completes and posts its result while the activity is stopped.
        finishWork();
        controller.restart().resume();
        List<String> thumbnails = gridOrder(grid);
        // Both thumbnails are expected after the return, in pick order.
        assertEquals(Arrays.asList("wide", "tall"), Arrays.asList(shape(thumbnails.get(0)), shape(thumbnails.get(1))));
    }

    @Test
    public void saveWithNothingPickedAsksForPhotos() {
        DraggableGridExampleActivity grid = Robolectric.buildActivity(DraggableGridExampleActivity.class).setup().get();
        grid.findViewById(R.id.save).performClick();
        assertEquals("Please select some images", ShadowToast.getTextOfLatestToast());
        // With an empty grid, save shows the toast and starts no activity.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void backWithPhotosAsksFirstThenCancelKeepsAndAgreeClears() throws Exception {
        photo("a.jpg", 40, 30);
        DraggableGridExampleActivity grid = Robolectric.buildActivity(DraggableGridExampleActivity.class).setup().get();
        pick(grid, "a.jpg");
        String thumbnail = gridOrder(grid).get(0);

        grid.findViewById(R.id.back).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.back_content), dialog.getContentView().getText().toString());
        // Cancel closes the dialog and leaves the activity running with its thumbnail files.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(grid.isFinishing());
        assertTrue(new File(thumbnail).exists());

        grid.findViewById(R.id.back).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(grid.isFinishing());
        assertFalse(new File(thumbnail).exists());
    }

    @Test
    public void savedListDropsRepeatsButHandsOnTheGridAsItIs() throws Exception {
        Bundle saved = new Bundle();
        // The saved list repeats /p/1.png; these paths name no files.
        saved.putStringArrayList("savedList", new ArrayList<>(Arrays.asList("/p/1.png", "/p/2.png", "/p/1.png")));
        // setup(saved) passes the bundle to the activity as its saved instance state.
        DraggableGridExampleActivity grid = Robolectric.buildActivity(DraggableGridExampleActivity.class).setup(saved).get();
        grid.findViewById(R.id.save).performClick();
        // Stored as a JSON array with each "/" written as "\/", and with the repeated path written
        // only once.
        assertEquals("[\"\\/p\\/1.png\",\"\\/p\\/2.png\"]",
                PreferenceManager.getDefaultSharedPreferences(grid).getString("thumUriList", null));
        // The next screen still receives all three entries, including the repeat.
        assertEquals(Arrays.asList("/p/1.png", "/p/2.png", "/p/1.png"),
                shadowOf(grid).getNextStartedActivity().getStringArrayListExtra("selectedItems"));
    }
}
