// Stand-in for com.android.billingclient.api.QueryPurchasesParams (Play Billing Library), because the
// Play Store can't be had here. Only the members the app calls.
package com.android.billingclient.api;

/**
 * The product type asked for by BillingClient.queryPurchasesAsync.
 */
public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
