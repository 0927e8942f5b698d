// Stand-in for com.android.billingclient.api.BillingClient (Play Billing Library), because the
// Play Store can't be had here. It answers as a store where nothing is paid: product details come
// from stubs/data/billing_products.json and there are no purchases. No member here makes a
// purchase or marks one paid; only test code fills the package-private purchase list (the helper
// src/test/java/com/android/billingclient/api/PaidPurchases). Listeners are called on the main
// looper, as the real library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the (stand-in) store.
 */
public class BillingClient {
    /**
     * The store account's purchases, shared by every client as on a device: empty unless test
     * code adds one.
     */
    static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * Answers with the asked products found in the data file, in the asked order.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        BillingResult answer = checkConnected();
        if (answer.getResponseCode() == BillingResponseCode.OK) {
            try {
                JSONArray products = loadProducts();
                for (QueryProductDetailsParams.Product asked : params.productList) {
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        if (asked.productId.equals(product.getString("productId"))
                                && asked.productType.equals(product.getString("type"))) {
                            found.add(new ProductDetails(product));
                        }
                    }
                }
            } catch (Exception e) {
                answer = result(BillingResponseCode.ERROR, "billing_products.json: " + e);
            }
        }
        final BillingResult finalAnswer = answer;
        mainHandler.post(() -> listener.onProductDetailsResponse(finalAnswer, found));
    }

    /**
     * Answers with the test purchases of the asked type; none unless test code set one.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getProductType().equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        final BillingResult answer = checkConnected();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, owned));
    }

    /**
     * Nothing can be paid here: the flow ends as cancelled by the user, unless test code has added
     * a purchase of the product, in which case that purchase is reported.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult answer = checkConnected();
        if (answer.getResponseCode() != BillingResponseCode.OK) {
            return answer;
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase paid = findTestPurchase(productId);
        final BillingResult flowResult;
        final List<Purchase> purchases;
        if (paid != null) {
            flowResult = result(BillingResponseCode.OK, "");
            purchases = new ArrayList<>();
            purchases.add(paid);
        } else {
            flowResult = result(BillingResponseCode.USER_CANCELED, "No payment can be made in the stand-in store.");
            purchases = null;
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases));
        return answer;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = checkConnected();
        if (answer.getResponseCode() == BillingResponseCode.OK) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
            synchronized (testPurchases) {
                for (Purchase purchase : testPurchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledged = true;
                        answer = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        final BillingResult finalAnswer = answer;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(finalAnswer));
    }

    private static Purchase findTestPurchase(String productId) {
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getProducts().contains(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private BillingResult checkConnected() {
        return connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * Reads the product list from the class path (data/billing_products.json, when stubs/ is a
     * resource root) or else from stubs/data/billing_products.json under the working directory.
     */
    private static JSONArray loadProducts() throws Exception {
        InputStream in = BillingClient.class.getResourceAsStream("/data/billing_products.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/data/billing_products.json"));
        }
        try (InputStream stream = in) {
            return new JSONArray(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
