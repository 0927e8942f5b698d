// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Play Billing Library), because the
// Play Store can't be had here. Only the members the app calls.
package com.android.billingclient.api;

/**
 * Gets the answer of BillingClient.acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
