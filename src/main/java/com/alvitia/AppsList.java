package com.alvitia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One app of AlviTiaList's "item_array": the name and icon shown in a cross-promo row.
 */
public class AppsList {

    @SerializedName("app_name")
    @Expose
    private String appName;

    @SerializedName("icon_url")
    @Expose
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
