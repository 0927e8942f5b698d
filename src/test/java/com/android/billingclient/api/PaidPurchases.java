package com.android.billingclient.api;

/**
 * Test code's side of the billing stand-in's store account: only tests make a purchase paid, by
 * adding it to the stand-in's package-private list.
 */
public final class PaidPurchases {

    private PaidPurchases() {
    }

    /** Pays the subscription product and returns its (unacknowledged) purchase. */
    public static Purchase add(String productId) {
        Purchase purchase = new Purchase(productId, BillingClient.ProductType.SUBS, "test-purchase-token-" + productId);
        synchronized (BillingClient.testPurchases) {
            BillingClient.testPurchases.add(purchase);
        }
        return purchase;
    }

    /** Removes every purchase, so nothing is paid. */
    public static void clear() {
        synchronized (BillingClient.testPurchases) {
            BillingClient.testPurchases.clear();
        }
    }
}
