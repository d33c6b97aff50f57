/*
 * Gson target for the promo server's JSON; keys map to fields through SerializedName.
 */
package slideshow.moviemaker.photostovideomaker.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The promo server's answer: the list's version and the promoted apps.
 */
public class CrossPromotionListHealthApp {

    @SerializedName("healthw_version")
    @Expose
    private int healthWVersion;

    /**
     * Stays null when the JSON has no apps_list key, so getAppsList can return null.
     */
    @SerializedName("apps_list")
    @Expose
    private List<AppsListHealthApp> appsList = null;

    public int getHealthWVersion() {
        return healthWVersion;
    }

    public List<AppsListHealthApp> getAppsList() {
        return appsList;
    }
}
