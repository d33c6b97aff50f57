// Host's part under Robolectric (not the app's code): what a device gives the app and Robolectric's
// shadows don't know. The launcher and the tests call install() before the first activity starts.
package host;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private Device() {
    }

    public static void install() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Library manifests are not merged and Robolectric installs no providers of its own.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(MediaStoreImages.class, "media");
        // The storage and media permissions, granted as a user would at the system's prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        // A fresh app process: no image loader (and its memory cache) left from an earlier start.
        Glide.tearDown();
        // The device's decoder gives no bitmap for a file that holds no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A raw resource or an opened file reaches the player as a file descriptor: its bytes
        // from the offset on are copied to a file, so that the player can measure them.
        DataSource.setFileDescriptorTransform(Device::copyOut);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long ms = durationMs(local(ReflectionHelpers.getField(source, "dataSource")));
            return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        });
        // External storage is mounted, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device's ffmpeg in the app's files folder is Debian's.
        linkFfmpeg(app);
        // The promo server's stand-in, on this machine.
        PromoServer.start();
    }

    static void linkFfmpeg(Context context) {
        File link = new File(context.getFilesDir(), "ffmpeg");
        try {
            Files.deleteIfExists(link.toPath());
            Files.createSymbolicLink(link.toPath(), new File(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg")).toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String copyOut(FileDescriptor fd, long offset) {
        try (FileChannel in = new FileInputStream(fd).getChannel()) {
            File out = File.createTempFile("media", ".bin");
            out.deleteOnExit();
            in.position(offset);
            Files.copy(java.nio.channels.Channels.newInputStream(in), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return out.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file that holds the media a raw resource's or a content URI names; other sources as they are. */
    private static String local(String source) {
        Uri uri = Uri.parse(source);
        Context app = RuntimeEnvironment.getApplication();
        try {
            if ("android.resource".equals(uri.getScheme())) {
                AssetFileDescriptor afd = app.getResources().openRawResourceFd(Integer.parseInt(uri.getLastPathSegment()));
                return copyOut(afd.getFileDescriptor(), afd.getStartOffset());
            } else if ("content".equals(uri.getScheme())) {
                return copyOut(app.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor(), 0);
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return source;
    }

    /** The media's duration in milliseconds as ffprobe reads it, or -1 for a missing or unreadable file. */
    public static long durationMs(String path) {
        path = filePath(path);
        if (!new File(path).canRead()) {
            return -1;
        }
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
        try {
            return Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The path a file:// URI names; other sources as they are. */
    static String filePath(String source) {
        return source.startsWith("file://") ? source.substring(7) : source;
    }

    /** Runs a command of the machine and returns what it printed, or "" when it failed. */
    public static String run(String... command) {
        return new String(runBytes(command));
    }

    /** Runs a command of the machine and returns the bytes it printed, or none when it failed. */
    static byte[] runBytes(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            p.waitFor(60, TimeUnit.SECONDS);
            return p.exitValue() == 0 ? out : new byte[0];
        } catch (IOException | InterruptedException e) {
            return new byte[0];
        }
    }
}
