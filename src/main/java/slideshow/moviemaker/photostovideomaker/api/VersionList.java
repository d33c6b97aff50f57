/*
 * Gson model of the version JSON: each annotated field is filled from the key named in its
 * SerializedName, and the getters and setters only read and write those fields.
 */
package slideshow.moviemaker.photostovideomaker.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionList {

    /**
     * Integer rather than int, so a key missing from the JSON leaves the field null and callers
     * must check before unboxing.
     */
    @SerializedName("photo_version")
    @Expose
    private Integer photoVersion;

    /**
     * The JSON key comes from SerializedName, not from the field or getter name, so renaming the
     * field or getOutDoingPhtVersion leaves parsing unchanged.
     */
    @SerializedName("outdoingpht_version")
    @Expose
    private Integer outdoingpht_version;

    @SerializedName("healthw_version")
    @Expose
    private Integer healthwVersion;

    @SerializedName("healthm_version")
    @Expose
    private Integer healthmVersion;


    @SerializedName("video_version")
    @Expose
    private Integer videoVersion;

    public Integer getPhotoVersion() {
        return photoVersion;
    }

    public void setPhotoVersion(Integer photoVersion) {
        this.photoVersion = photoVersion;
    }

    public Integer getOutDoingPhtVersion() {
        return outdoingpht_version;
    }

    public void setOutdoingpht_version(Integer outdoingpht_version) {
        this.outdoingpht_version = outdoingpht_version;
    }

    public Integer getHealthwVersion() {
        return healthwVersion;
    }

    public void setHealthwVersion(Integer healthwVersion) {
        this.healthwVersion = healthwVersion;
    }

    public Integer getHealthmVersion() {
        return healthmVersion;
    }

    public void setHealthmVersion(Integer healthmVersion) {
        this.healthmVersion = healthmVersion;
    }

    public Integer getVideoVersion() {
        return videoVersion;
    }

    public void setVideoVersion(Integer videoVersion) {
        this.videoVersion = videoVersion;
    }

}
