// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play Billing Library), because the
// Play Store can't be had here. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

/**
 * Gets the outcome of a purchase flow started with BillingClient.launchBillingFlow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
