// Stand-in for Google Mobile Ads' rewarded video ad (com.google.android.gms.ads.reward), which no
// registry serves. It never loads an ad: isLoaded() stays false, show() shows nothing, and no
// reward is ever granted.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /**
     * Constructed directly here; the real one is got from MobileAds.getRewardedVideoAdInstance.
     */
    public RewardedVideoAd(Context context) {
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
