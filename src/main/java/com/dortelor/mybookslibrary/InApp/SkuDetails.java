package com.dortelor.mybookslibrary.InApp;

/**
 * A product offered by the store, with its formatted price.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
