// Host's part under Robolectric: the device's MediaMetadataRetriever answers from the real file,
// as ffprobe reads it (its embedded picture as ffmpeg copies it out); setDataSource fails on a
// missing or unreadable file, as on a device.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        long ms = Device.durationMs(path);
        if (ms < 0) {
            throw new IllegalArgumentException("cannot read " + path);
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        super.setDataSource(path);
        this.path = Device.filePath(path);
    }

    /** The file's attached picture; null when it has none or no source was set, as on a device. */
    @Implementation
    protected byte[] getEmbeddedPicture() {
        if (path == null) {
            return null;
        }
        byte[] picture = Device.runBytes("ffmpeg", "-v", "error", "-i", path, "-an", "-c:v", "copy", "-f", "image2pipe", "-");
        return picture.length == 0 ? null : picture;
    }
}
