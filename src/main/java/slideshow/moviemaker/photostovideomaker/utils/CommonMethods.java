/*
 * Stores string, boolean and int settings in the app's default shared preferences and checks
 * connectivity through the ConnectivityManager of the context given at construction. Each save
 * method takes its own context and does not use the stored field; only isConnectedToInternet reads
 * the field.
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Writes settings into the default shared preferences, where their readers look, and tells
 * whether any network is connected.
 */
public class CommonMethods {

    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    public void saveString(String key, String value, Context context) {
        // commit writes synchronously, so a reader on the same thread sees the value once this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * True when any network reports CONNECTED. A missing ConnectivityManager or any exception
     * gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // The loop returns on the first network whose state is CONNECTED, so one connected
                // network is enough for true.
                NetworkInfo[] info = manager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
