package slideshow.moviemaker.photostovideomaker.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promoted app of the promo JSON. It is only stored back as JSON, so it has no accessors.
 */
public class AppsListHealthApp {

    @SerializedName("app_name")
    @Expose
    private String appName;

    @SerializedName("package_name")
    @Expose
    private String packageName;

    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
}
