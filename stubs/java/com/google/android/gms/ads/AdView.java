// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView), which no
// registry serves. It is a plain empty view that never loads or shows an ad: loadAd does nothing
// and the listener is never told of a loaded ad, so the screens keep their banner hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Never fills: no ad is fetched, so onAdLoaded is never called. */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * The real AdView sizes itself to its ad size; this one wraps to zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no ad there is nothing to draw, so it takes no room unless the layout fixes a size.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
