/*
 * Tests that walk the chooser screens between the photo grid and the editor. ThemeActivity stores
 * a theme and its image in the default preferences, AlbumActivity stores a bundled song or a
 * device file, and SettingsActivity reads these back and edits the caption. setUp writes two
 * photos with ffmpeg and seeds thumUriList and a theme, so a test can open the editor directly or
 * through the other screens. next() follows the intent one screen started and builds the screen it
 * names. The shared editor field lets showsSongArt check the music button after each step.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import host.Device;
import host.MediaStoreImages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeMusicCaptionTest {

    private SharedPreferences preferences;
    /**
     * Absolute paths of the two generated photos, in the order stored in thumUriList.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Set by each test when it opens the editor; showsSongArt reads its music button.
     */
    private SettingsActivity editor;

    @Before
    public void setUp() throws Exception {
        Device.install();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The folder is created first so that ffmpeg has somewhere to write.
        File pictures = MediaStoreImages.folder();
        pictures.mkdirs();
        // The first photo is twice as wide as high, the second the other way round.
        photos.add(ffmpeg(new File(pictures, "wide.png"), "-f", "lavfi", "-i", "color=c=red:s=64x32", "-frames:v", "1"));
        photos.add(ffmpeg(new File(pictures, "tall.png"), "-f", "lavfi", "-i", "color=c=blue:s=32x64", "-frames:v", "1"));
        // What the grid's save leaves for the next screens, and a theme as ThemeActivity stores it
        // (the tests that go through ThemeActivity overwrite it).
        preferences.edit().putString("thumUriList", new JSONArray(photos).toString())
                .putString("theme", "Fog").putInt("selectedthemeImageFile", R.drawable.theme8).commit();
    }

    private static String ffmpeg(File out, String... args) {
        // -v error limits ffmpeg's output to errors and -y overwrites an existing file; the output
        // path is appended last, after the caller's arguments.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        Device.run(command.toArray(new String[0]));
        // A non-empty output file is the check that the command produced something.
        assertTrue(out.length() > 0);
        return out.getAbsolutePath();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create through resume, so the screen has read its intent and preferences
        // before the caller looks at it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The editor puts a song's art on the music button with setImageBitmap, which ImageView wraps
     * in a drawable of its own (until getDrawable hands it out), and default_music with
     * setImageDrawable. Robolectric's legacy canvas draws nothing on SDK 35, so the round icon's
     * pixels can't tell them apart.
     */
    private boolean showsSongArt() {
        ImageView music = editor.findViewById(R.id.sound);
        // Reads ImageView's private field holding the drawable that setImageBitmap made; if it is
        // the same object that getDrawable returns, a bitmap (the song art) is on the button.
        Object wrapped = ReflectionHelpers.getField(music, "mRecycleableBitmapDrawable");
        return wrapped != null && wrapped == music.getDrawable();
    }

    @Test
    public void themeThenBundledSongThenCaptionInTheEditor() {
        // Left over from an earlier pick from the device.
        preferences.edit().putString("audioPath", "/gone.mp3").putString("selectedSongURI", "content://media/external/audio/albumart/9").commit();
        // The grid's intent carries the chosen photo paths as "selectedItems".
        Intent fromGrid = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putStringArrayListExtra("selectedItems", photos);
        // The first two thumbnails hand on their own images too.
        int[] first = {R.id.imageview1, R.id.imageview2};
        // Each tap starts the next screen, so every thumbnail gets a fresh list; index i gives
        // themeimage1, then themeimage2.
        for (int i = 0; i < first.length; i++) {
            ThemeActivity list = Robolectric.buildActivity(ThemeActivity.class, fromGrid).setup().get();
            list.findViewById(first[i]).performClick();
            assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("filethemepath").endsWith("/themeimage" + (i + 1) + ".png"));
        }
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, fromGrid).setup().get();
        themes.findViewById(R.id.imageview3).performClick();
        assertEquals("Cloudy", preferences.getString("theme", null));
        assertEquals(R.drawable.theme3, preferences.getInt("selectedthemeImageFile", 0));
        assertTrue(themes.isFinishing());
        // peek leaves the intent queued, so next() below can take it and build the album from it.
        Intent toAlbum = shadowOf(themes).peekNextStartedActivity();
        assertEquals("Cloudy", toAlbum.getStringExtra("theme"));
        assertTrue(toAlbum.getStringExtra("filethemepath").endsWith("/Makemymovie/temp/themeimages/themeimage3.png"));

        AlbumActivity album = next(themes, AlbumActivity.class);
        // Row 1 is designing_life; picking a bundled song also removes the device pick's audioPath
        // and selectedSongURI.
        shadowOf((ListView) album.findViewById(R.id.songList)).performItemClick(1);
        assertEquals(R.raw.designing_life, preferences.getInt("selectedSong", -1));
        assertFalse(preferences.contains("audioPath"));
        assertFalse(preferences.contains("selectedSongURI"));
        assertTrue(album.isFinishing());

        editor = next(album, SettingsActivity.class);
        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The wide 64x32 photo comes first in thumUriList, and its 2:1 shape survives into the
        // editor's preview.
        assertEquals(photo.getWidth(), 2 * photo.getHeight());
        assertNotNull(((ImageView) editor.findViewById(R.id.theme)).getDrawable());
        // A bundled song puts default_music on the button, not art.
        assertFalse(showsSongArt());

        EditText caption = editor.findViewById(R.id.editTxt);
        caption.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_edt)).setText("Summer trip");
        // OK closes the dialog, stores the text as waterMark and copies it into the caption field.
        dialog.findViewById(R.id.layoutOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Summer trip", preferences.getString("waterMark", null));
        assertEquals("Summer trip", caption.getText().toString());

        // Back is sent as a key down and a key up; afterwards the caption is gone from preferences
        // and the editor is finishing.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(preferences.getString("waterMark", null));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void fromTheEditorThemeAndMusicLeadBackToIt() {
        // A stored song and caption, which the editor passes on to the album.
        preferences.edit().putInt("selectedSong", R.raw.song_1).putString("waterMark", "Hi").commit();
        editor = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        editor.findViewById(R.id.theme).performClick();
        assertTrue(editor.isFinishing());
        Intent toThemes = shadowOf(editor).getNextStartedActivity();
        // From the editor, the theme list is started with the "true" flag set.
        assertTrue(toThemes.getBooleanExtra("true", false));

        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, toThemes).setup().get();
        // play5 starts PreviewActivity with boolvalue true, the theme Bokeh and its bundled theme
        // video path.
        themes.findViewById(R.id.play5).performClick();
        Intent preview = shadowOf(themes).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("boolvalue", false));
        assertEquals("Bokeh", preview.getStringExtra("theme"));
        assertTrue(preview.getStringExtra("filepath").endsWith("/Makemymovie/temp/themevideos/themevideo5.mp4"));

        // Each path needs a new list built from the same intent; back from a list opened by the
        // editor returns to SettingsActivity.
        themes = Robolectric.buildActivity(ThemeActivity.class, toThemes).setup().get();
        themes.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());

        themes = Robolectric.buildActivity(ThemeActivity.class, toThemes).setup().get();
        // imageview10 stores Water with theme10 and, since the list came from the editor, returns
        // to it.
        themes.findViewById(R.id.imageview10).performClick();
        assertEquals("Water", preferences.getString("theme", null));
        assertEquals(R.drawable.theme10, preferences.getInt("selectedthemeImageFile", 0));
        editor = next(themes, SettingsActivity.class);

        editor.findViewById(R.id.sound).performClick();
        Intent toAlbum = shadowOf(editor).getNextStartedActivity();
        // The album is told it came from the editor and is given the caption "Hi".
        assertTrue(toAlbum.getBooleanExtra("true", false));
        assertEquals("Hi", toAlbum.getStringExtra("text"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        album.onBackPressed();
        next(album, SettingsActivity.class);
        // Backing out of the album leaves the stored song unchanged.
        assertEquals(R.raw.song_1, preferences.getInt("selectedSong", -1));
    }

    /** Picks a file through AlbumActivity and the system's picker, opens the editor, returns audioPath. */
    private String pickFromDevice(Uri picked) {
        // A fresh album with no extras, opened like the one reached from the theme list.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.deviceSong).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        // The picker's answer is delivered by hand, with the chosen URI as the result's data.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A device pick stores selectedSong 0 and drops any selectedSongURI.
        assertEquals(0, preferences.getInt("selectedSong", -1));
        assertFalse(preferences.contains("selectedSongURI"));
        editor = next(album, SettingsActivity.class);
        // audioPath as stored by the pick, read after the editor has opened on it.
        return preferences.getString("audioPath", null);
    }

    @Test
    public void deviceFileShowsItsEmbeddedArtInTheEditor() throws Exception {
        // The test audio files go in the public Music folder.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        String cover = ffmpeg(new File(music, "cover.png"), "-f", "lavfi", "-i", "color=c=green:s=32x32", "-frames:v", "1");
        // One second of tone with the cover attached as a picture stream; the image is copied, not
        // re-encoded.
        String withArt = ffmpeg(new File(music, "art.m4a"), "-f", "lavfi", "-i", "sine=d=1", "-i", cover,
                "-map", "0", "-map", "1", "-c:a", "aac", "-c:v", "copy", "-disposition:v", "attached_pic");
        // The same tone with no picture, so the editor must fall back to default_music.
        String plain = ffmpeg(new File(music, "plain.m4a"), "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac");

        // A file URI is stored in audioPath exactly as picked.
        assertEquals("file://" + withArt, pickFromDevice(Uri.parse("file://" + withArt)));
        assertTrue(showsSongArt());
        // A file manager's content URI that names the file's path after its authority.
        assertEquals("content://com.example.files" + withArt, pickFromDevice(Uri.parse("content://com.example.files" + withArt)));
        assertTrue(showsSongArt());
        assertEquals("file://" + plain, pickFromDevice(Uri.parse("file://" + plain)));
        assertFalse(showsSongArt());
        // A document that names no file: the provider (here the host) hands over its bytes.
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The resolver hands the art file's bytes to anyone who opens this document URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new FileInputStream(withArt));
        String copy = pickFromDevice(document);
        // audioPath then names a copy with the same length as the source, and the art read from it
        // still shows.
        assertEquals(new File(withArt).length(), new File(copy).length());
        assertTrue(showsSongArt());
    }

    @Test
    public void captionCancelKeepsTheStoredCaption() {
        preferences.edit().putString("waterMark", "Old").commit();
        editor = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText caption = editor.findViewById(R.id.editTxt);
        assertEquals("Old", caption.getText().toString());
        caption.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText typed = dialog.findViewById(R.id.text_edt);
        // The dialog opens with the stored caption already typed.
        assertEquals("Old", typed.getText().toString());
        typed.setText("New");
        // Cancel closes the dialog and drops the typed "New", leaving both the stored and shown
        // caption as Old.
        dialog.findViewById(R.id.layoutCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Old", preferences.getString("waterMark", null));
        assertEquals("Old", caption.getText().toString());
    }
}
