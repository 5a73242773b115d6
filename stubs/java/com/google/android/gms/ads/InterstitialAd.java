// Stand-in for Google Mobile Ads' full-screen ad (com.google.android.gms.ads.InterstitialAd), which
// no registry serves. It never loads an ad: isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here; the real ad needs one before loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Never fills. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}
