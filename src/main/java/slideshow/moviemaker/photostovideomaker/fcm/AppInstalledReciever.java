package slideshow.moviemaker.photostovideomaker.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import slideshow.moviemaker.photostovideomaker.utils.Constants;

/**
 * Watches package installs. When the installed package is the one last promoted through the
 * launch extras (stored by FirstActivity), the install is logged to analytics.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // The data URI is "package:<name>", so the scheme-specific part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        SharedPreferences preferences = context.getSharedPreferences(Constants.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
        String promotedPackage = preferences.getString("appPackageNameFromFCM", null);

        if (packageName != null && packageName.equals(promotedPackage)) {
            Log.d("AppInstalledReciever", "promoted app installed: " + packageName);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, packageName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
