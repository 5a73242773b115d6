// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener), which no
// registry serves. The stand-in AdView never loads an ad, so onAdLoaded is never called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is here; the real class has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
