// Host's part under Robolectric: the device's MediaMetadataRetriever answers from the real file,
// as ffprobe reads it; setDataSource fails on a missing or unreadable file, as on a device.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        long ms = Device.durationMs(path);
        if (ms < 0) {
            throw new IllegalArgumentException("cannot read " + path);
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        super.setDataSource(path);
    }
}
