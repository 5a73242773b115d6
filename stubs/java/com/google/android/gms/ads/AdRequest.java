// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest), which no
// registry serves. It carries nothing: the ad stand-ins never load an ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Builds an empty request; the real Builder can also add keywords.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
