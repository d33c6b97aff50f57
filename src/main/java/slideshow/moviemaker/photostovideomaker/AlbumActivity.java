package slideshow.moviemaker.photostovideomaker;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Music choice: one of the bundled songs or an audio file from the device. The choice is stored
 * where SettingsActivity reads it: selectedSong holds the raw id of a bundled song, or 0 for a
 * device file, whose location goes to audioPath and whose album art, if it has any, to
 * selectedSongURI. SettingsActivity opens next and this screen closes.
 */
public class AlbumActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_AUDIO = 3001;
    private final int[] SONG_IDS = {R.raw.song_1, R.raw.designing_life};
    private final String[] SONG_NAMES = {"Song 1", "Designing Life"};
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album);
        preferences = PreferenceManager.getDefaultSharedPreferences(AlbumActivity.this);

        ListView songList = findViewById(R.id.songList);
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SONG_NAMES));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bundled song has no file path and no album art; stale ones from an earlier
                // device pick are removed.
                preferences.edit()
                        .putInt("selectedSong", SONG_IDS[position])
                        .remove("audioPath")
                        .remove("selectedSongURI")
                        .commit();
                callSettingsActivity();
            }
        });

        findViewById(R.id.deviceSong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                try {
                    startActivityForResult(intent, REQUEST_CODE_AUDIO);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AlbumActivity.this, "No app found to pick audio", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_AUDIO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // SettingsActivity turns file:// and content://com... forms into paths itself, so they are
        // stored as they come when they name a readable file. A media store item is looked up
        // here, since SettingsActivity keeps content://media as it is and could not read it as a
        // file.
        String audioPath = uri.toString();
        String artUri = null;
        Uri mediaUri = toMediaUri(uri);
        if (mediaUri != null) {
            audioPath = null;
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(mediaUri,
                        new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    audioPath = cursor.getString(0);
                    artUri = findAlbumArt(cursor.getLong(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (!new File(uri.getPath()).canRead()) {
            // A document that names no readable file (e.g. from the downloads provider) is copied
            // to a file of the app's own, which SettingsActivity and ffmpeg can read.
            audioPath = copyToFile(uri);
        }
        if (audioPath == null) {
            Toast.makeText(AlbumActivity.this, "Unable to read this audio file", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selectedSong", 0);
        editor.putString("audioPath", audioPath);
        if (artUri != null) {
            editor.putString("selectedSongURI", artUri);
        } else {
            editor.remove("selectedSongURI");
        }
        editor.commit();
        callSettingsActivity();
    }

    /**
     * The media store item behind the picked Uri: the Uri itself for content://media, the audio
     * item named by the document id for the media documents provider, else null.
     */
    private Uri toMediaUri(Uri uri) {
        if ("media".equals(uri.getAuthority())) {
            return uri;
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(this, uri)) {
            // The document id is "<type>:<id>", e.g. "audio:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2 && "audio".equals(split[0])) {
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            }
        }
        return null;
    }

    /**
     * The picked audio copied to the app's files folder; its path, or null when it can't be read.
     */
    private String copyToFile(Uri uri) {
        File file = new File(getFilesDir(), "picked_audio");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The album art Uri when the media store can open it, else null.
     */
    private String findAlbumArt(long albumId) {
        Uri artUri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        try {
            InputStream inputStream = getContentResolver().openInputStream(artUri);
            if (inputStream != null) {
                inputStream.close();
                return artUri.toString();
            }
        } catch (Exception e) {
            // no album art
        }
        return null;
    }

    private void callSettingsActivity() {
        startActivity(new Intent(AlbumActivity.this, SettingsActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Opened from the editor, which finished itself, back returns there.
        super.onBackPressed();
        if (getIntent().getBooleanExtra("true", false)) {
            startActivity(new Intent(AlbumActivity.this, SettingsActivity.class));
        }
    }
}
