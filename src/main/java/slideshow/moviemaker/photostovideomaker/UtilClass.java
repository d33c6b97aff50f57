/*
 * Holds ad unit ID strings and a few other string constants. All of them are public and static, so
 * other classes read them directly without an instance; appid is the one exception.
 */
package slideshow.moviemaker.photostovideomaker;

public class UtilClass {

    //    Native ID's
    public static String native1 = "YOUR_NATIVE_AD_UNIT_ID_1";
    public static String native2 = "YOUR_NATIVE_AD_UNIT_ID_2";

    /**
     * Static but not final, so any class can reassign these at runtime; the final fields below
     * cannot change.
     */
    public static String inter_audio_pick = "YOUR_INTERSTITIAL_AUDIO_PICK_AD_UNIT_ID";
    public static String inter_my_movie_back = "YOUR_INTERSTITIAL_MY_MOVIE_BACK_AD_UNIT_ID";
    public static String inter_My_photo_back = "YOUR_INTERSTITIAL_MY_PHOTO_BACK_AD_UNIT_ID";
    public static String inter_my_movie_done = "YOUR_INTERSTITIAL_MY_MOVIE_DONE_AD_UNIT_ID";
    public static String interstitialtestid = "ca-app-pub-3940256099942544/1033173712";
    /**
     * The only instance field; reading it requires a UtilClass object.
     */
    public String appid = "YOUR_ADMOB_APP_ID";

    public static final String inter_splash = "YOUR_INTERSTITIAL_SPLASH_AD_UNIT_ID";
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    public static final String native_home = "YOUR_NATIVE_HOME_AD_UNIT_ID";
    public static final String native_preview = "YOUR_NATIVE_PREVIEW_AD_UNIT_ID";
    /**
     * Holds the same value as native1, so both names refer to one ad unit.
     */
    public static final String native_start_back = "YOUR_NATIVE_AD_UNIT_ID_1";
    public static final String native_share = "YOUR_NATIVE_SHARE_AD_UNIT_ID";
    public static final String native_language = "YOUR_NATIVE_LANGUAGE_AD_UNIT_ID";

}
