/*
 * Holds shared constant values: three working folders under the external storage root for
 * temporary images, music and slides, plus ad identifiers and preference key names. The paths are
 * built once, when the class is first used, from Environment.getExternalStorageDirectory().
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.os.Environment;

public class Constants {

    public final static String tempFolder = Environment.getExternalStorageDirectory()+"/Makemymovie/tempImages";

    public final static String tempFoldermusic = Environment.getExternalStorageDirectory()+"/Makemymovie/Makemymovie Music";

    public final static String tempFolderSlide = Environment.getExternalStorageDirectory()+"/Makemymovie/tempSlide";

    public static final String ADMOB_AD_UNIT_ID =  "YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_AD_UNIT_ID_DIALOG =  "YOUR_ADMOB_DIALOG_AD_UNIT_ID";

    public static final String ADMOB_APP_ID =  "YOUR_ADMOB_APP_ID";



    public  static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";

}
