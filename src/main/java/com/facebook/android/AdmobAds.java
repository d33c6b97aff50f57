package com.facebook.android;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ads for one ad unit: refreshAd fills the container given to the constructor, and
 * refreshAd_dialog keeps one ready for the exit dialog. When no ad loads, the containers stay
 * empty.
 */
public class AdmobAds {

    private static final String TAG = "AdmobAds";

    private Context context;
    private LinearLayout nativeAdContainer;
    private String adUnitId;
    private NativeAd nativeAd;
    private NativeAd dialogNativeAd;

    public AdmobAds(Context context, LinearLayout nativeAdContainer, String adUnitId) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.adUnitId = adUnitId;
    }

    public AdmobAds(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void refreshAd() {
        load(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The previous ad is replaced, so it is destroyed first.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                if (nativeAdContainer != null) {
                    showNativeAd(ad, nativeAdContainer);
                }
            }
        });
    }

    /**
     * Returns true when an ad for the exit dialog is already loaded. Otherwise it starts loading
     * one for a later call and returns false.
     */
    public boolean refreshAd_dialog() {
        if (dialogNativeAd != null) {
            return true;
        }
        load(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                dialogNativeAd = ad;
            }
        });
        return false;
    }

    private void load(NativeAd.OnNativeAdLoadedListener listener) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(listener)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "native ad failed: " + loadAdError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout layoutContainer) {
        if (dialogNativeAd != null) {
            showNativeAd(dialogNativeAd, layoutContainer);
        }
    }

    private void showNativeAd(NativeAd ad, LinearLayout container) {
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        container.removeAllViews();
        container.addView(headline);
        container.setVisibility(View.VISIBLE);
    }
}
