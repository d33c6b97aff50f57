/*
 * Lets the user pick photos, checks that each one decodes, and saves a screen-scaled PNG copy of
 * each to a temporary folder. The copies are shown in the grid fragment, and their order is handed
 * to ThemeActivity. The gallery button runs the storage permission check and then openGallery. The
 * picker result starts DownloadFilesTask, which fills all_path2 and all_pathIds with the picks
 * that decode; when it finishes it starts PreLoadTask, which writes the thumbnails and calls
 * startFrag. thumUriList is the shared, ordered list of thumbnail paths: PreLoadTask, the save
 * button and onSaveInstanceState rebuild it from the provider fragment's order, so the grid's
 * current arrangement is what gets sent on. Leaving while the grid has items asks for confirmation
 * and then deletes the temporary folders; an interstitial loaded in onCreate may be shown on back
 * press.
 */
package slideshow.moviemaker.photostovideomaker.demo_d_grid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.ThemeActivity;
import slideshow.moviemaker.photostovideomaker.UtilClass;
import slideshow.moviemaker.photostovideomaker.common.data.AbstractDataProvider;
import slideshow.moviemaker.photostovideomaker.common.fragment.ExampleDataProviderFragment;
import slideshow.moviemaker.photostovideomaker.utils.Constants;

public class DraggableGridExampleActivity extends AppCompatActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";
    private final String FRAGMENT_LIST_VIEW = "list view";
    /**
     * Number for the next thumbnail file name in convertBitmapToFile. It only grows, and it is
     * restored from the saved "count" value after recreation, so a later batch does not reuse a
     * name such as image1.png.
     */
    int count = 1;
    /**
     * Paths of the picks from the last batch that decoded, filled by checkImageCorruptedOrNot.
     * Kept index-aligned with all_pathIds, whose media ids PreLoadTask turns into content URIs.
     */
    public ArrayList<String> all_path2;
    public  ArrayList<Long> all_pathIds;
    MaterialDialog.Builder backPressDialogue;
    private ExampleDataProviderFragment providerFragment;
    /**
     * Ordered paths of the thumbnail PNGs backing the grid. startFrag passes it to
     * ExampleDataProviderFragment, and it is refreshed from the provider's order before saving or
     * appending a new batch.
     */
    public ArrayList<String> thumUriList;
    /**
     * Thumbnail folder and slide output folder: under the app cache directory on Android 10 and
     * later, and on external storage before that.
     */
    private String tempFolder, tempFolderSlide;

    /**
     * Screen size in pixels, replaced in onCreate by the real display size where available;
     * PreLoadTask asks Glide for bitmaps a third of each side.
     */
    private int maxResolution = 0, width = 0, height = 0;

    public String[] permissionsfor10 = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int PERMISSIONS_READ_EXTERNAL_STORAGE = 103;
    public ArrayList<String> thumUriListBackup;
    private boolean isHelpShown =true;
    /**
     * Number of picks in the last batch that failed to decode. It is written on
     * DownloadFilesTask's background thread and read by the save button and PreLoadTask.
     */
    private int countCorrupted=0;
    private int REQUEST_CODE_PICKER = 2000;
    /**
     * Picker result, replaced as a whole in onActivityResult by the "selectedImages" extra.
     */
    private ArrayList<Image> images = new ArrayList();
    private File filePath; // full path of the image

    private Context context;
    private SharedPreferences prefHelpShow;
    private Button idGallery;
    private SharedPreferences preferences;
    /**
     * Loaded interstitial, or null when none is ready. The full-screen callbacks reset it to null,
     * so one loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_demo);
        all_path2 = new ArrayList<>();
        all_pathIds = new ArrayList<>();
        thumUriList = new ArrayList<>();
        thumUriListBackup = new ArrayList<>();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The ad loads only when the stored value is "1" in any letter case. A missing key
        // defaults to "1", so the ad is on unless the key holds something else.
        if ((preferences.getString("inter_My_photo_back", "1").equalsIgnoreCase("1"))) {
            setUpLoadingTimeAd();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        context = this;
        // Android 10 and later keep temporary images in the app cache; earlier versions use
        // folders on shared external storage. makeDirectory adds a .nomedia file to each folder it
        // creates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tempFolder = context.getCacheDir() + "/movieimg/temp";
            tempFolderSlide=context.getCacheDir() + "/movieimgslide/temp";
            makeDirectory(tempFolder);
            makeDirectory(tempFolderSlide);

        } else {
            tempFolder = Environment.getExternalStorageDirectory() + "/Makemymovie/tempImages";
            tempFolderSlide = Environment.getExternalStorageDirectory() + "/Makemymovie/tempSlide";
            makeDirectory(tempFolder);
            makeDirectory(tempFolderSlide);
        }


        // After recreation, the order saved by onSaveInstanceState is restored and the grid is
        // rebuilt at once. When nothing was saved, because no provider fragment existed, the list
        // starts empty.
        if (savedInstanceState != null) {
            thumUriList = savedInstanceState.getStringArrayList("savedList");
            count = savedInstanceState.getInt("count");

            if (thumUriList != null)
                startFrag();
            else
                thumUriList = new ArrayList<>();
        }
        idGallery=findViewById(R.id.idGallery);
        prefHelpShow = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The button is locked for 500 ms so a double tap cannot open ThemeActivity twice.
                // The list is then rebuilt from the provider, so drags and removals in the grid
                // decide what is sent.
                if (thumUriList != null && thumUriList.size() > 0) {
                    v.setEnabled(false);
                    v.postDelayed(() -> v.setEnabled(true), 500);

                    Log.i("all_path2.size() " + thumUriList.size(), "makemymovie");

                    if (providerFragment != null) {
                        thumUriList.clear();
                        AbstractDataProvider provider = providerFragment.getDataProvider();
                        for (int i = 0; i < provider.getCount(); i++) {
                            thumUriList.add(provider.getItem(i).getPath());
                        }
                    }
                }

                if (thumUriList != null && thumUriList.size() > 0) {
                    if (countCorrupted > 0)
                        Toast.makeText(DraggableGridExampleActivity.this, countCorrupted + " images are corrupted!", Toast.LENGTH_SHORT).show();

                    // Slide output from an earlier pass is deleted before a new theme pass starts.
                    File file = new File(tempFolderSlide);
                    if (file.exists() && file.isDirectory()) {
                        deleteRecursive(file);
                    }


                    // The copy stored in preferences drops repeated paths and keeps first-seen
                    // order: [a, b, a] is stored as ["a","b"]. The intent extra carries
                    // thumUriList as it stands.
                    LinkedHashSet<String> set = new LinkedHashSet<>();
                    for (int i = 0; i < thumUriList.size(); i++) {
                        set.add(thumUriList.get(i));
                    }

                    JSONArray jArray = new JSONArray(set);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("thumUriList", jArray.toString());
                    editor.commit();

                    Intent intent = new Intent(DraggableGridExampleActivity.this, ThemeActivity.class);
                    intent.putStringArrayListExtra("selectedItems", thumUriList);
                    startActivity(intent);

                } else {
                    Toast.makeText(DraggableGridExampleActivity.this, "Please select some images", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // maxResolution and width start from the window's reported width; the blocks below may
        // replace width and height with the full panel size.
        maxResolution = metrics.widthPixels;
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // On API 14–16, getRawWidth and getRawHeight are reached through reflection. Any failure
        // keeps the DisplayMetrics values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception ignored) {
            }
        }
        // On API 17 and later, getRealSize reports the whole display, including areas that
        // widthPixels and heightPixels may leave out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception ignored) {
            }
        }

        idGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The button is locked for one second so a repeated tap cannot launch the picker
                // or the permission request twice.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                // On Q and later only read access is asked for, through Dexter. Earlier versions
                // request read and write together and continue in onRequestPermissionsResult with
                // code PERMISSIONS_READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (hasPermission(permissionsfor10[0])) {
                        createAllFolder();
                        openGallery();
                    } else {
                        requestPermission(DraggableGridExampleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                } else {
                    // If either permission is missing, both are requested together; the answer
                    // arrives in onRequestPermissionsResult.
                    if (!hasPermission(PERMISSIONS_STORAGE[0])
                            || !hasPermission(PERMISSIONS_STORAGE[1])) {
                        ActivityCompat.requestPermissions(DraggableGridExampleActivity.this, PERMISSIONS_STORAGE, PERMISSIONS_READ_EXTERNAL_STORAGE);
                    } else {
                        createAllFolder();
                        openGallery();

                    }
                }

            }
        });

    }

    /**
     * Runs a Dexter check for one permission. The flag is set only inside the listener, so the
     * method returns whatever the flag holds when check() returns, and the caller in onCreate
     * ignores that value. A grant here does not open the gallery, so the user taps the button
     * again. A permanent denial offers the settings screen, and a rationale case shows
     * showPermissionDialog.
     */
    public static boolean requestPermission(final Activity activity, String permissionName) {
        final boolean[] isGranted = {false};


        Dexter.withActivity(activity)
                .withPermission(permissionName)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        isGranted[0] = true;
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        showPermissionDialog(activity, token);

                    }
                }).check();
        return isGranted[0];
    }


    /**
     * OK continues the pending system request and Cancel aborts it. The dismiss listener also
     * cancels, which covers the dialog being closed with back or an outside tap.
     */
    private static void showPermissionDialog(final Activity activity, final PermissionToken token) {

        new AlertDialog.Builder(activity).setMessage("Please grant permission")
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    token.cancelPermissionRequest();
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    token.continuePermissionRequest();
                })
                .setOnDismissListener(dialog -> token.cancelPermissionRequest())
                .show();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings(activity);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private static void openSettings(Activity activity) {
        // Opens this app's system details page by package name. onActivityResult acts only on
        // REQUEST_CODE_PICKER, so returning from settings with code 101 triggers nothing here.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    private boolean hasPermission(String permission) {
        // Before Android 6.0 (API 23), permissions are granted at install time, so any permission
        // counts as held there.
        return !isAboveLollipop() || ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0) {
                    int perm = grantResults[0];
                }
                return;
            }
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                // Only grantResults[0] is checked. That entry is READ_EXTERNAL_STORAGE, because it
                // comes first in PERMISSIONS_STORAGE; on a denial the screen stays as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAllFolder();
                    openGallery();
                }

                break;
        }
    }

    /**
     * Launches the image picker in folder view, with up to 60 selections and no camera. The choice
     * comes back to onActivityResult as the "selectedImages" extra under REQUEST_CODE_PICKER.
     */
    public void openGallery() {
        Intent intent = new Intent(DraggableGridExampleActivity.this, ImagePickerActivity.class);
        intent.putExtra("folderMode", true);
        intent.putExtra("mode", 2);
        intent.putExtra("limit", 60);
        intent.putExtra("showCamera", false);
        intent.putExtra("folderTitle", "Album");
        intent.putExtra("imageTitle", "Tap to select images");
        intent.putExtra("imageDirectory", "Camera");
        startActivityForResult(intent, REQUEST_CODE_PICKER);
    }

    public AbstractDataProvider getDataProvider() {
        // Expects startFrag to have added the provider fragment already; before that the lookup
        // returns null, and the dereference below throws NullPointerException.
        final ExampleDataProviderFragment dataProviderFragment =
                (ExampleDataProviderFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATA_PROVIDER);

        return dataProviderFragment.getDataProvider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityRes: data: "+data, "DraggableGridExampleActivity");
        // Only a successful picker return with data goes on. The decodable-path lists are cleared
        // so checkImageCorruptedOrNot counts this batch alone, while thumUriList keeps thumbnails
        // from earlier batches.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            images.clear();
            images = data.getParcelableArrayListExtra("selectedImages");
            all_path2.clear();
            all_pathIds.clear();

            if (images != null && images.size() > 0) {
                new DownloadFilesTask().execute();
            }
        }
    }

    /**
     * Appends the path and media id of every image that decodes to a positive-size bitmap, and
     * returns how many did not. Runs on DownloadFilesTask's background thread.
     */
    public int checkImageCorruptedOrNot(ArrayList<Image> images) {

        for (int i = 0; i < images.size(); i++) {
            try {
                // Images are opened through their MediaStore id rather than their file path.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.get(i).getId());
                InputStream imageStream = getContentResolver().openInputStream(contentUri);
                // The whole image is decoded only to prove it is readable. If the open fails or
                // the decode returns null, the code throws inside the try and the image is
                // skipped.
                Bitmap original_image = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Log.i("imagePath: " + images.get(i).getPath(), "Slideshow");

                int bwidth = original_image.getWidth();
                int bheight = original_image.getHeight();

                if (bwidth > 0 && bheight > 0) {
                    all_path2.add(images.get(i).getPath());
                    all_pathIds.add(images.get(i).getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With 5 picks of which 4 decode, this returns 5 - 4 = 1. It relies on all_path2 having
        // been cleared by onActivityResult.
        return images.size() - all_path2.size();
    }

    /**
     * Wraps the current thumUriList in a new provider fragment and replaces any existing grid
     * fragment, so the grid binds to that provider. commitAllowingStateLoss avoids the exception a
     * normal commit throws after state is saved, which matters because this also runs when an
     * AsyncTask completes.
     */
    void startFrag() {
        providerFragment = ExampleDataProviderFragment.getInstance(thumUriList);
        getSupportFragmentManager().beginTransaction()
                .add(providerFragment, FRAGMENT_TAG_DATA_PROVIDER)
                .commitAllowingStateLoss();

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIST_VIEW);
        if (fragment == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DraggableGridExampleFragment(), FRAGMENT_LIST_VIEW)
                    .commitAllowingStateLoss();
        else {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DraggableGridExampleFragment(), FRAGMENT_LIST_VIEW)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Writes the bitmap as a PNG named after the given number and returns the absolute path. The
     * path is returned even when the bitmap is null or the write fails.
     */
    protected String convertBitmapToFile(Bitmap resultBitmapOrig, int count) {

        Log.i("convertBitmapToFile", "start");

        // For example, count 7 gives tempFolder + "/image7.png"; an existing file with that name
        // is overwritten.
        filePath = new File(tempFolder + "/image" + count + ".png");

        try {
            filePath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (resultBitmapOrig != null) {
            // PNG is lossless, so the quality argument has no effect on the output.
            resultBitmapOrig.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapData = bos.toByteArray();


            try (FileOutputStream fos = new FileOutputStream(filePath)) {

                fos.write(bitmapData);
                fos.flush();
                bos.flush();
                bos.close();
                Log.i("convertBitmapToFile", "done");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath.getAbsolutePath();

    }

    public void createAllFolder() {
        // Ensures the shared folder from Constants exists before the picker opens.
        makeDirectory(Constants.tempFolder);
    }





    /**
     * First stage after picking: shows a blocking, non-cancelable spinner while the picks are
     * validated off the UI thread, then hands over to PreLoadTask.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, String> {
        private Dialog dialog;
        private ProgressBar progressbar;
        private TextView progressDialogHeadingText;

        @Override
        protected void onPreExecute() {

            dialog = new Dialog(DraggableGridExampleActivity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText =

                    dialog.findViewById(R.id.progressDialogHeadingText);

            progressDialogHeadingText.setText("Downloading Image....");
            progressbar.setIndeterminate(true);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... urls) {
            // The URL parameters are not used; the task works on the images field.
            if (images != null) {
                countCorrupted=checkImageCorruptedOrNot(images);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog != null)
                dialog.dismiss();

            // Started from onPostExecute, which runs on the UI thread, so thumbnails are built
            // only after all_path2 and all_pathIds are complete.
            new PreLoadTask().execute();


            super.onPostExecute(result);
        }

    }

    /**
     * Second stage: builds a thumbnail PNG for each decodable pick and appends its path to
     * thumUriList, reporting 0–100 progress, then shows the help overlay and rebuilds the grid.
     */
    private class PreLoadTask extends AsyncTask<Void, String, String> {

        private MaterialDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new MaterialDialog.Builder(DraggableGridExampleActivity.this)
                    .content("Please wait..")
                    .progress(false, 100)
                    .backgroundColor(Color.WHITE)
                    .contentColor(Color.DKGRAY)
                    .dividerColor(Color.GRAY)
                    .titleColor(Color.DKGRAY)
                    .cancelable(false)
                    .show();

        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a decimal string from publishProgress.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected String doInBackground(Void... params) {
            // When a grid already exists, thumUriList is reloaded from its current order first, so
            // new thumbnails are appended after the user's arrangement rather than after a stale
            // list.
            if (all_path2 != null && all_path2.size() > 0 && providerFragment != null) {
                AbstractDataProvider provider = providerFragment.getDataProvider();
                thumUriList.clear();
                for (int i = 0; i < provider.getCount(); i++) {
                    thumUriList.add(provider.getItem(i).getPath());
                    System.out.println("PreLoadTask if:" + provider.getItem(i).getPath());
                }
            }else{
                 // With no decodable picks but some corrupted ones, the list is still resynced
                 // from an existing grid before the grid is rebuilt.
                 if (providerFragment != null && countCorrupted>0) {
                    AbstractDataProvider provider = providerFragment.getDataProvider();
                    thumUriList.clear();
                    for (int i = 0; i < provider.getCount(); i++) {
                        thumUriList.add(provider.getItem(i).getPath());
                        System.out.println("PreLoadTask else:" + provider.getItem(i).getPath());
                    }
                }
            }

            // Progress below is measured against this batch size.
            int listCount = all_path2.size();

            if (all_path2 != null && all_path2.size() > 0) {
                for (int i = 0; i < all_path2.size(); i++) {

                    Log.i("unscaledBitmap: before", "PreLoadTask");
                    Bitmap resized = null;

                    try {
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, all_pathIds.get(i));
                        // Glide's get() blocks until the bitmap is ready, which is why the load
                        // runs in doInBackground. An interrupted or failed load leaves resized
                        // null, and that image is skipped.
                        resized = Glide.with(DraggableGridExampleActivity.this)
                                .asBitmap()
                                .load(contentUri)
                                .into(width / 3, height / 3)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    if (resized != null && !resized.isRecycled()) {
                        // count++ gives each file a fresh number, so files from different batches
                        // do not overwrite each other.
                        thumUriList.add(convertBitmapToFile(resized, count++));
                        Log.i("thumUriList: ok " + count, "PreLoadTask");
                    }

                    if (resized != null && !resized.isRecycled()) {
                        // The bitmap's pixels are already written to disk, so it is recycled at
                        // once to keep memory flat across up to 60 images.
                        resized.recycle();
                    }

                    // With 4 images this publishes 0, 25, 50 and 75; the dialog is dismissed
                    // before 100 would be reached.
                    int progressPercent = 100 * i / listCount;
                    publishProgress(progressPercent + "");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();

            // The overlay appears until the user taps one of its buttons, which stores false under
            // "isHelpShown".
            isHelpShown = prefHelpShow.getBoolean("isHelpShown", true);
            if (isHelpShown)
                showOverLay();

            // The grid is rebuilt only when there is something to show, so a batch in which
            // nothing decodes leaves the screen as it was.
            if (thumUriList != null && thumUriList.size() > 0)
                startFrag();


        }

    }

    /**
     * Shows the full-screen help overlay. Continue and close both store false under "isHelpShown",
     * so either button stops the overlay from appearing after later picks.
     */
    private void showOverLay() {

        final Dialog finalDialog = new Dialog(DraggableGridExampleActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        finalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.overlay_view);

        ImageView continueBtnImgView = finalDialog.findViewById(R.id.continueImageView);
        ImageView closeBtnImgView = finalDialog.findViewById(R.id.closeImageView);

        continueBtnImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefHelpShow.edit().putBoolean("isHelpShown", false).commit();
                finalDialog.dismiss();
            }
        });
        closeBtnImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefHelpShow.edit().putBoolean("isHelpShown", false).commit();
                finalDialog.dismiss();
            }
        });

        finalDialog.show();

    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees. Any other
     * value, such as a mirrored orientation, and any read failure give 0.
     */
    private float getImageOrientation(String selectedImagePath) {

        ExifInterface exif;
        float rotate = 0;
        try {
            exif = new ExifInterface(selectedImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;

    }

    /**
     * Creates the folder and its parents only if the folder is missing. A .nomedia file, which
     * tells the media scanner to skip the folder, is added only when mkdirs actually created it.
     */
    public void makeDirectory(String path) {
        File f = new File(path);

        if (!f.exists()) {
            try {
                if (f.mkdirs()) {
                    File nomediaFile = new File(f, ".nomedia");
                    nomediaFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the path up in the MediaStore video table. If a row exists, that row is deleted by id;
     * otherwise the file is deleted directly and a media scan is requested for the path.
     */
    public void deleteFromGallery(String filePath) {

        String[] proj = {MediaStore.Video.Media._ID};
        String[] whereArgs = new String[]{filePath};
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                MediaStore.Video.Media.DATA + " = ?",
                whereArgs, null);

        if (c != null && c.moveToFirst()) {
            // file exists in gallery
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
            c.close();
        } else {
            // file not in gallery
            if (c != null) c.close();
            File file = new File(filePath);
            file.delete();
            refreshGallery(filePath);
        }

    }


    public void refreshGallery(String imagePath) {
        try {

            // A scan broadcast for a path that no longer exists lets the media store drop any
            // stale entry for it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(imagePath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: each child is removed before its parent, because File.delete fails on a
     * directory that is not empty. Every removed path is also passed to deleteFromGallery.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory() && fileOrDirectory != null) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child != null) {
                    deleteRecursive(child);
                    deleteFromGallery(child.getPath());
                }
            }
        }
        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown before the back logic runs; the callbacks from
        // setUpLoadingTimeAd then clear it.
        if ((preferences.getString("inter_My_photo_back", "1").equalsIgnoreCase("1"))) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(DraggableGridExampleActivity.this);
            }
        }

        AbstractDataProvider provider = null;
        if (providerFragment != null)
            provider = providerFragment.getDataProvider();

        // When the grid holds items, leaving needs confirmation. Agreeing deletes every temporary
        // folder and finishes; cancelling keeps the screen.
        if (provider != null && provider.getCount() > 0) {
            backPressDialogue = new MaterialDialog.Builder(this);

            backPressDialogue.content(R.string.back_content);
            backPressDialogue.positiveText(R.string.back_agree);
            backPressDialogue.negativeText(R.string.back_cancel);

            backPressDialogue.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    File file = new File(tempFolder);
                    if (file.exists() && file.isDirectory()) {
                        deleteRecursive(file);
                    }

                    File fileSlide = new File(tempFolderSlide);
                    if (fileSlide.exists() && fileSlide.isDirectory()) {
                        deleteRecursive(fileSlide);
                        deleteRecursive(fileSlide);
                    }

                    // The trans and video folders are always under external storage, whatever the
                    // Android version.
                    File filetrans = new File(Environment.getExternalStorageDirectory() + "/Makemymovie/trans");
                    if (filetrans.exists() && filetrans.isDirectory()) {
                        deleteRecursive(filetrans);
                    }

                    File filevideo = new File(Environment.getExternalStorageDirectory() + "/Makemymovie/video");
                    if (filevideo.exists() && filevideo.isDirectory()) {
                        deleteRecursive(filevideo);
                    }

                    File trimfolder = new File(Constants.tempFoldermusic);
                    if (trimfolder.exists() && trimfolder.isDirectory()) {
                        deleteRecursive(trimfolder);
                    }
                    finish();

                }
            });
            backPressDialogue.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });

            backPressDialogue.show();

        } else {
            // With an empty grid, the activity closes at once. Folders are then cleaned only if
            // thumUriList still has entries; this branch clears Constants.tempFolder, not
            // tempFolder.
            super.onBackPressed();

            File file = new File(Constants.tempFolder);
            if (thumUriList.size() > 0 && file.exists() && file.isDirectory()) {
                deleteRecursive(file);
            }
            File fileSlide = new File(tempFolderSlide);
            if (thumUriList.size() > 0 && fileSlide.exists() && fileSlide.isDirectory()) {
                deleteRecursive(fileSlide);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the grid's current order and the file counter for onCreate to restore. Nothing is
        // saved when no provider fragment exists, so onCreate then starts with an empty list.
        super.onSaveInstanceState(outState);

        ArrayList<String> myList = new ArrayList();
        if (providerFragment != null) {
            AbstractDataProvider provider = providerFragment.getDataProvider();
            for (int i = 0; i < provider.getCount(); i++) {
                myList.add(provider.getItem(i).getPath());
            }
            outState.putStringArrayList("savedList", myList);
            outState.putInt("count", count);
        }

    }

    /**
     * Requests an interstitial using the unit id in UtilClass. A successful load stores it for
     * onBackPressed; a failure leaves the field null, so back press skips the ad.
     */
    private void setUpLoadingTimeAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, UtilClass.inter_My_photo_back, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

}
