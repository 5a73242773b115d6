package com.dortelor.mybookslibrary.InApp;

/**
 * A product the user owns, with the developer payload given when it was bought.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
