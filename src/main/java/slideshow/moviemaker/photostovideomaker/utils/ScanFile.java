package slideshow.moviemaker.photostovideomaker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media store in step with files the app writes or deletes.
 */
public class ScanFile {

    /**
     * Asks the media scanner to look at the path again, so a new file is listed and a deleted one
     * dropped. From Android Q on this goes through MediaScannerConnection, whose scan broadcast is
     * no longer honoured there.
     */
    public void refreshGallery(Context context, String path, int sdk) {
        try {
            if (sdk >= Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            } else {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(new File(path)));
                context.sendBroadcast(mediaScanIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file and its media store row, if it has one, then rescans the path.
     */
    public void deleteFromGallery(Context context, String path, int sdk) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            Cursor c = contentResolver.query(filesUri, new String[]{MediaStore.Files.FileColumns._ID},
                    MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    contentResolver.delete(ContentUris.withAppendedId(filesUri, id), null, null);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new File(path).delete();
        refreshGallery(context, path, sdk);
    }
}
