/*
 * Fetches Firebase Remote Config values and copies seven of them into saved strings through
 * CommonMethods.saveString. The constructor initializes Firebase and gets the Remote Config
 * instance. fetchRemoteConfig then sets a zero minimum fetch interval and in-app defaults from the
 * remote_config_defaults XML before calling fetchAndActivate. The completion listener saves the
 * values whether or not the fetch succeeded, so a failed fetch stores the last activated values or
 * those defaults. The saved keys include "loadingad", which AppOpenManager parses as its countdown
 * in milliseconds, and "open_ad", which MakeMyMovieApplication compares with "1".
 */
package slideshow.moviemaker.photostovideomaker.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import slideshow.moviemaker.photostovideomaker.R;

public class FirebaseRemote {

    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Activity activity;
    private CommonMethods commonMethods;

    private String TAG = "ADS_CH";

    public FirebaseRemote(Activity context) {
        this.activity = context;
        // Initializes Firebase before getInstance is called, so the Remote Config singleton has a
        // default Firebase app to bind to.
        FirebaseApp.initializeApp(context);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = msharedPreferences.edit();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        commonMethods = new CommonMethods(activity);

    }

    public void fetchRemoteConfig() {
        // 0 so each fetch retrieves values from the service
        long cacheExpiration = 0;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // Only logged; it is false when this call activated nothing new.
                            boolean updated = task.getResult();
                            Log.d(TAG, "oncomplete remote config: " + updated);
                        } else {
                            Log.e(TAG, "failed");
                        }
                        String loadingad = mFirebaseRemoteConfig.getString("loadingad");
                        String inter_splash = mFirebaseRemoteConfig.getString("inter_splash");
                        String native_start_back = mFirebaseRemoteConfig.getString("native_start_back");
                        String native_language = mFirebaseRemoteConfig.getString("native_language");
                        String native_home = mFirebaseRemoteConfig.getString("native_home");
                        String open_ad = mFirebaseRemoteConfig.getString("open_ad");
                        String language_selection = mFirebaseRemoteConfig.getString("languageselection");


                        // Each value is saved under the same key it has in Remote Config, which is
                        // the name the other classes look up.
                        commonMethods.saveString("loadingad", loadingad, activity);
                        commonMethods.saveString("open_ad", open_ad, activity);
                        commonMethods.saveString("inter_splash", inter_splash, activity);
                        commonMethods.saveString("native_start_back", native_start_back, activity);
                        commonMethods.saveString("native_home", native_home, activity);
                        commonMethods.saveString("native_language", native_language, activity);
                        commonMethods.saveString("languageselection", language_selection, activity);
                        Log.e("TAG", "loadingad remote val: " + loadingad);
                        Log.e("TAG", "open_ad: " + open_ad);
                        Log.e("TAG", "native_home: " + native_home);
                        Log.e("TAG", "inter_splash: " + inter_splash);
                        Log.e("TAG", "native_language: " + native_language);
                        Log.e("TAG", "native_start_back: " + native_start_back);


                    }


                });

    }
}
