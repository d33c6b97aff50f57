// Host's part under Robolectric: the device's media store for images. It lists the image files in
// the Pictures folder of external storage (_ID, DATA, DISPLAY_NAME; ids follow the names' order)
// and opens content://media/external/images/media/<id> on that file. Other media tables are empty.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreImages extends ContentProvider {

    public static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private static File[] images() {
        File[] files = folder().listFiles((dir, name) -> name.matches("(?i).*\\.(jpe?g|png|webp|bmp)"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static boolean isImages(Uri uri) {
        return uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection, its arguments and sort order are ignored, unlike the real media store, which
     * filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        MatrixCursor all = new MatrixCursor(columns);
        if (isImages(uri)) {
            File[] files = images();
            for (int i = 0; i < files.length; i++) {
                all.addRow(new Object[]{i + 1, files[i].getAbsolutePath(), files[i].getName()});
            }
        }
        if (projection == null) {
            return all;
        }
        MatrixCursor out = new MatrixCursor(projection);
        while (all.moveToNext()) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                int index = all.getColumnIndex(projection[c]);
                row[c] = index < 0 ? null : all.getString(index);
            }
            out.addRow(row);
        }
        return out;
    }

    /**
     * The mode is ignored and files always open read-only, while the real provider honours write
     * modes.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File[] files = images();
        int id = isImages(uri) ? Integer.parseInt(uri.getLastPathSegment()) : 0;
        if (id < 1 || id > files.length) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files[id - 1], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return isImages(uri) ? "image/*" : null;
    }

    /**
     * Unlike the real media store, insert adds no row and returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
