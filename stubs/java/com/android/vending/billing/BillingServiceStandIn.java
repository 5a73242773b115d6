/*
 * Stand-in for the Google Play billing service, which is not served here. It is not the real
 * service: it answers unpaid. Billing is reported as supported and each of the app's eight
 * products has a price, but nothing is owned and every purchase flow ends unpaid (cancelled by the
 * user, response 1). Only a test's own call to markOwned(..) records a product as owned, and
 * reset() clears that again.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingServiceStandIn {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("buy_full_product", "$4.99");
        PRICES.put("buy_remove_ads_1", "$1.99");
        PRICES.put("buy_back_up", "$1.49");
        PRICES.put("buy_read_list", "$0.99");
        PRICES.put("buy_unread_list", "$0.99");
        PRICES.put("buy_wish_list", "$0.99");
        PRICES.put("buy_lend_list", "$0.99");
        PRICES.put("buy_borrowed_list", "$0.99");
    }

    // sku -> developer payload of the products a test marked as owned
    private static final Map<String, String> owned = new LinkedHashMap<>();

    private BillingServiceStandIn() { }

    public static int isBillingSupported() {
        return RESULT_OK;
    }

    public static synchronized Map<String, String> getOwnedPurchases() {
        return new LinkedHashMap<>(owned);
    }

    /** The formatted price of a product, or null for a product the store does not sell. */
    public static String getPrice(String sku) {
        return PRICES.get(sku);
    }

    /** A purchase flow: it always ends unpaid. */
    public static int purchase(String sku, String developerPayload) {
        // Always 1 (cancelled) for any sku, whereas the real flow can end in a completed purchase.
        return RESULT_USER_CANCELED;
    }

    /** For tests only: records the product as owned, as if it had been bought. */
    public static synchronized void markOwned(String sku, String developerPayload) {
        owned.put(sku, developerPayload);
    }

    /** For tests only: nothing owned again. */
    public static synchronized void reset() {
        owned.clear();
    }
}
