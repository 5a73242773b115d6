package com.dortelor.mybookslibrary.InApp;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query of the store returned: the products owned and the details of products offered.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() { }

    /** The purchase of the product, or null if it is not owned. */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    public boolean hasDetails(String sku) { return mSkuMap.containsKey(sku); }

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
}
