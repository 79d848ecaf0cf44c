// Stand-in for AdMob's full-screen ad: the ad service can't be had here, so no ad is ever loaded
// and the app goes on at once wherever it would have shown one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    String adUnitId;
    AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Nothing is served, so isLoaded() stays false.
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
        // Stored but never called, unlike AdMob, which calls onAdClosed once a shown ad is closed.
        this.adListener = adListener;
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }
}
