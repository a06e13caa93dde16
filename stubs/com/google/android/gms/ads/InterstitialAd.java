/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: an ad counts as
 * loaded once loadAd was called, and show() uses it up, shows a plain placeholder and tells the
 * listener at once that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
        // With no listener set this throws, unlike the SDK.
        adListener.onAdClosed();
    }
}
