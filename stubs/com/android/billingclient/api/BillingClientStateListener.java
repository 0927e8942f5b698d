// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing Library), because the
// Play Store can't be had here. Only the members the app calls.
package com.android.billingclient.api;

/**
 * Told when BillingClient.startConnection has finished or the connection is lost.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
