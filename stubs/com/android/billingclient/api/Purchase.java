// Stand-in for com.android.billingclient.api.Purchase (Play Billing Library), because the
// Play Store can't be had here. Only the members the app calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A purchase the store knows of. Only test code makes one (src/test's PaidPurchases).
 */
public final class Purchase {
    private final String productId;
    private final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    String getProductType() {
        return productType;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", " + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
