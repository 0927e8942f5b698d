/*
 * Shows the available subscription plans from the Play Billing library, lets the user pick one,
 * starts the purchase flow and reports each resulting purchase token to the app's server. onCreate
 * builds a two-product query chosen by the user's price test and opens a billing connection. When
 * setup succeeds, product details and already owned purchases are requested in parallel: details
 * are sorted and inflated into rows by populateUI, while owned purchases, like new ones from
 * onPurchasesUpdated, go through handlePurchase. A row tap stores chosenSubscriptionIndex for the
 * subscribe button, and the server callback closes the activity.
 */
package bg.mytv.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.PreferenceManager;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.PostSubscriptionTokenResponse;
import bg.mytv.android.requests.PostSubscriptionTokenToServer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with the billing client through setListener, so purchase results arrive in
 * onPurchasesUpdated; also registered as the delegate of the token request, so the server reply
 * arrives in subscriptionResponseReceived.
 */
public class ActivitySubscription extends AppCompatActivity implements PurchasesUpdatedListener,
        PostSubscriptionTokenResponse {

    //debug tag for the class
    private String TAG = "ActivitySubscription";
    /**
     * Shown when the connection starts and hidden either when setup fails or when populateUI has
     * added every row; a non-OK product query leaves it visible.
     */
    private ProgressBar loadingIndicator;

    //variables needed for Billing client
    private BillingClient billingClient;
    /**
     * Set by the product details callback and sorted in place, so its indices match the row tags
     * and chosenSubscriptionIndex.
     */
    private List<ProductDetails> productListFromGP; //sku list from Google Play
    /**
     * Holds the two products for the current price test; onCreate builds it once.
     */
    private ImmutableList<QueryProductDetailsParams.Product> productList; //my sku list
    /**
     * Built once in onCreate and reused on every successful setup, including reconnects started
     * from the subscribe button.
     */
    private QueryProductDetailsParams params; //to pass my sku list to Play Market
    /**
     * Passed to launchBillingFlow from inside the anonymous click listener, where this would refer
     * to the listener.
     */
    private Activity activity = this;
    /**
     * Assigned in onCreate; the listeners use it for toasts, view inflation and colour lookups.
     */
    private Context context;
    /**
     * True only after an OK setup result; a disconnect or failed setup clears it, and the
     * subscribe button then reconnects instead of launching the flow.
     */
    private Boolean billingServiceIsConnected = false; //keep track for when the service is connected

    //UI variables declaration
    private LinearLayout scrollableContainer;
    /**
     * Promo terms, made visible in populateUI only while isEligibleForPromo holds.
     */
    private TextView subscriptionDiscountTerms;
    /**
     * Its click handler does nothing until a row has been tapped, because chosenSubscriptionIndex
     * starts at -1.
     */
    private Button subscribeButton;
    /**
     * Rows are appended in the same order as productListFromGP, so position i here is the row
     * tagged i.
     */
    private ArrayList<RelativeLayout> subscriptionViewsList = new ArrayList<RelativeLayout>();
    //set -1 whit no subscription selected to prevent the purchase button to do something
    // if there is actually no subscription selected
    int chosenSubscriptionIndex = -1;
    /**
     * Starts true and is cleared only when the first returned product has exactly one offer; it
     * also decides the struck-through old prices and is sent with the token request.
     */
    private boolean isEligibleForPromo = true;

    /**
     * Views must be found before the billing connection starts, because its callbacks write to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null without an inflated
        // layout.
        setContentView(R.layout.activity_subscription);
        //hide Intercom button
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);


        //access to UI elements
        context = this;
        // Container that populateUI fills with one inflated row per product.
        scrollableContainer = findViewById(R.id.scrollableContainer);
        subscribeButton = findViewById(R.id.subscribeButton);
        subscriptionDiscountTerms = findViewById(R.id.subscriptionDiscountTerms);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        // Attached before any product is loaded; the -1 index guard keeps early taps from reading
        // the empty product list.
        subscribeButton.setOnClickListener(subscribeButtonClicked);

        // Four products are defined as two pairs, a default-price pair and a low-price pair, and
        // only one pair is queried.
        QueryProductDetailsParams.Product product_defPrice =
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("android_1_2023")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        QueryProductDetailsParams.Product product_maxam_defPrice =
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("android_1_2023_pdiemaxtra")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        QueryProductDetailsParams.Product product_lowPrice =
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("android_1_2023_low")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        QueryProductDetailsParams.Product product_maxam_lowPrice =
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("android_1_2023_pdiemaxtra_low")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        //set prices based on loaded value
        if (ApplicationClass.getCurrentUser().getPriceTest().equals("low")) {
            // Only the exact value "low" selects the low-price pair; any other price test value
            // falls through to the default pair.
            productList =  ImmutableList.of(product_lowPrice, product_maxam_lowPrice);
        } else {
            productList =  ImmutableList.of(product_defPrice, product_maxam_defPrice);
        }

        //creating the param with my sub list
        params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        //init the Billing client
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this) //needed interface for purchase callback
                .build();

        // The connection result comes back in billingClientStateListener, which starts the product
        // and purchase queries.
        billingClient.startConnection(billingClientStateListener);
        // Stays visible until populateUI finishes or setup fails.
        loadingIndicator.setVisibility(View.VISIBLE);

    } //OnCreate END

    //listens when the BillingClient is initialized
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        // Both connecting paths, onCreate and the subscribe button retry, end here.
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // On OK the service is marked connected and two independent queries start, and their
            // results arrive on separate callbacks in no fixed order.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "BillingClient is ready.");
                billingServiceIsConnected = true;
                billingClient.queryProductDetailsAsync(params, productDetailsResponseListener);
                // Any subscription the user already owns is sent through handlePurchase, which can
                // close the activity once the server replies.
                checkForActiveSubscription();
            } else {
                // On failure the library's debug message is shown and the spinner hidden; a later
                // subscribe tap retries the connection.
                Log.e(TAG, "BillingClient init failed.");
                billingServiceIsConnected = false;
                String debugMessage = billingResult.getDebugMessage();
                Toast.makeText(context, debugMessage, Toast.LENGTH_LONG).show();
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.e(TAG, "BillingClient disconnected.");
            // Clearing the flag makes the next subscribe tap reconnect rather than call
            // launchBillingFlow.
            billingServiceIsConnected = false;
        }
    };

    //listens for the result after loading the SKU list from the Google Play
    ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            // Logs the response code and the raw list before any check of the result.
            Log.e(TAG, "onSkuDetailsResponse: billingResult: " + billingResult.getResponseCode() + "; SkuDetails: " + productDetailsList);

            //keep the list of products received from Google Play
            productListFromGP = productDetailsList;

            // Promo eligibility is judged from the first product in the list as returned, before
            // sorting: one offer means no promo, while two offers, an empty list or null offers
            // leave it true.
            if (productListFromGP.size() > 0 &&
                    productListFromGP.get(0).getSubscriptionOfferDetails() != null &&
                    productListFromGP.get(0).getSubscriptionOfferDetails().size() == 1
            ) {
                isEligibleForPromo = false;
            }

            // Logging only: the offer count and the first price of the first product.
            if (productDetailsList.size() > 0 &&
                    productDetailsList.get(0).getSubscriptionOfferDetails() != null) {
                Log.e("availableOffers", " for current subscription: " +
                        productDetailsList.get(0).getSubscriptionOfferDetails().size() +
                        " (if 1 - there is no promo, if 2 - there is)");
                Log.e("thePriceOfFirstSub", ": " +
                        productDetailsList.get(0)
                                .getSubscriptionOfferDetails()
                                .get(0)
                                .getPricingPhases()
                                .getPricingPhaseList()
                                .get(0)
                                .getFormattedPrice());
            }

            //check if everything was OK
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Sorts ascending by the first pricing phase of each product's first offer, in
                // micros; for example 4990000 sorts before 9990000. Any exception, such as a
                // product without offers, is caught and the list keeps its returned order.
                try {
                    //sort products based on the price value - here do the sorting by the default price displayed to the users
                    Collections.sort(productListFromGP, new Comparator<ProductDetails>() {
                        @Override
                        public int compare(ProductDetails s1, ProductDetails s2) {
                            return Long.compare(s1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(),
                                    s2.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
                        }
                    });
                }catch (Exception e){
                    Log.e(TAG, "Exception when tried to sort the SKU list");
                }
                //populate UI with sub info and show the currently available subs
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateUI();
                    }
                });
            }else{
                // On a non-OK result only a generic error is shown; no rows are built and the
                // spinner stays.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } //onProductDetailsResponse END
    };

    //for setting the layout of subscription views
    private void populateUI() {
        Log.e("populateUI","()");
        // The terms text is shown once for the whole list, not per row.
        if (isEligibleForPromo) {
            subscriptionDiscountTerms.setVisibility(View.VISIBLE);
        }
        // One row per product, in sorted order.
        for (int i = 0; i < productListFromGP.size(); i++) {
            int subscriptionLayoutId = R.layout.item_subscription;
            RelativeLayout containerView = (RelativeLayout) LayoutInflater.from(context).inflate(subscriptionLayoutId, scrollableContainer, false);
            // The tag is the index into productListFromGP; onClickListener reads it back to select
            // the row and store chosenSubscriptionIndex.
            containerView.setTag(i); //Set tag == subscription index
            containerView.setOnClickListener(onClickListener);

            TextView subscriptionTitle = containerView.findViewById(R.id.subscriptionTitle);
            TextView subscriptionTitleAsterisk = containerView.findViewById(R.id.subscriptionTitleAsterisk);
            TextView subscriptionCurrency = containerView.findViewById(R.id.subscriptionCurrency);
            TextView subscriptionPrice = containerView.findViewById(R.id.subscriptionPrice);
            TextView subscriptionPriceBeforeDiscount = containerView.findViewById(R.id.subscriptionPriceBeforeDiscount);
            TextView subscriptionDesc = containerView.findViewById(R.id.subscriptionDesc);
            ImageView diemaExtraLogo = containerView.findViewById(R.id.diemaExtraLogo);

            //set strike through on text element
            subscriptionPriceBeforeDiscount.setPaintFlags(subscriptionPriceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //populate with info from loaded list
            String subscriptionName = productListFromGP.get(i).getTitle();
            String subscriptionDescription = productListFromGP.get(i).getDescription();
            // The title has its parenthesised part and any trailing " +" removed by trimTitle.
            subscriptionTitle.setText(trimTitle(subscriptionName));
            subscriptionDesc.setText(subscriptionDescription);

            // The currency comes from the same first phase of the first offer that the sort used.
            subscriptionCurrency.setText(productListFromGP.get(i)
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getPriceCurrencyCode());
            // Micros are divided by one million and shown with two decimals, for example 4990000
            // becomes "4.99"; String.format uses the default locale, so the decimal separator
            // follows it.
            subscriptionPrice.setText(String.format("%.2f", (double) productListFromGP.get(i)
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getPriceAmountMicros() / 1E06)
            );

            // The old price comes from the first phase of the second offer; without a second offer
            // the exception is swallowed and "0.00" is shown.
            if (isEligibleForPromo) {
                Double subPriceBeforePromo = 0.0;
                try {
                    subPriceBeforePromo = productListFromGP.get(i)
                            .getSubscriptionOfferDetails()
                            .get(1)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .get(0)
                            .getPriceAmountMicros() / 1E06;
                } catch (Exception e) {
                    //no second offer - keep 0.0
                }

                subscriptionTitleAsterisk.setVisibility(View.VISIBLE);
                subscriptionPriceBeforeDiscount.setVisibility(View.VISIBLE);
                subscriptionPriceBeforeDiscount.setText(String.format("%.2f", subPriceBeforePromo));
            } else {
                subscriptionPriceBeforeDiscount.setVisibility(View.GONE);
                subscriptionTitleAsterisk.setVisibility(View.GONE);
            }

            //mark the plans that include Diema Xtra
            if (productListFromGP.get(i).getProductId().contains("diemaxtra")) {
                subscriptionDesc.setText(trimTitle(subscriptionDescription) + " +");
                diemaExtraLogo.setVisibility(View.VISIBLE);
            }

            //add the ready view to the scroll view
            subscriptionViewsList.add(containerView);
            // Added to the tracking list and the container together so the two stay in the same
            // order.
            scrollableContainer.addView(containerView);
        }
        //hide loading progress bar when all the subs are loaded to screen
        loadingIndicator.setVisibility(View.GONE);
    }

    //strips the parenthesised part and the trailing " +" from a title
    private String trimTitle(String subscriptionName) {
        //cut everything from the opening parenthesis on
        String abbreviation = subscriptionName;
        // Cuts at the first "(" and then at the first " +", for example "Basic (Extra) +" becomes
        // "Basic " and then "Basic", and "Basic +" becomes "Basic".
        int pos = abbreviation.indexOf("(");
        if (pos != -1) {
           abbreviation = abbreviation.substring(0, pos);
        }

        //if there is a plus in case '+' icon is added to the text - trim it
        pos = abbreviation.indexOf(" +");
        // This runs on the already shortened text, so a " +" that appears only after a "(" has
        // already been cut away.
        if (pos != -1) {
            abbreviation = abbreviation.substring(0, pos);
        }
        // Trimming removes the space that was left before the "(".
        return abbreviation.trim();
    }

    //when a user taps on a subscription, highlight it
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag logged here is the product index that populateUI set.
            Log.e("View", ": " + v.getTag());
            // Every row is restyled on each tap, so exactly one row shows the selected colours and
            // the full circle and the rest revert to unselected.
            for (int i = 0, j = subscriptionViewsList.size(); i < j; i++) {
                RelativeLayout elementView = subscriptionViewsList.get(i);

                TextView subscriptionTitle = elementView.findViewById(R.id.subscriptionTitle);
                TextView subscriptionTitleAsterisk = elementView.findViewById(R.id.subscriptionTitleAsterisk);
                TextView subscriptionCurrency = elementView.findViewById(R.id.subscriptionCurrency);
                TextView subscriptionPrice = elementView.findViewById(R.id.subscriptionPrice);
                TextView subscriptionDesc = elementView.findViewById(R.id.subscriptionDesc);
                ImageView checkIcon = elementView.findViewById(R.id.checkIcon);

                // The tag was stored as an Integer in populateUI, so the cast unboxes it.
                if (i == (int) v.getTag()) {
                    elementView.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.subscription_background_selected));
                    subscriptionTitle.setTextColor(getResources().getColor(R.color.subscription_title_selected));
                    subscriptionTitleAsterisk.setTextColor(getResources().getColor(R.color.subscription_title_selected));
                    subscriptionCurrency.setTextColor(getResources().getColor(R.color.subscription_price_selected));
                    subscriptionPrice.setTextColor(getResources().getColor(R.color.subscription_price_selected));
                    subscriptionDesc.setTextColor(getResources().getColor(R.color.subscription_desc_selected));
                    checkIcon.setImageResource(R.drawable.subscription_circle_full);
                } else {
                    elementView.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.subscription_background_unselected));
                    subscriptionTitle.setTextColor(getResources().getColor(R.color.subscription_title_unselected));
                    subscriptionTitleAsterisk.setTextColor(getResources().getColor(R.color.subscription_title_unselected));
                    subscriptionCurrency.setTextColor(getResources().getColor(R.color.subscription_price_unselected));
                    subscriptionPrice.setTextColor(getResources().getColor(R.color.subscription_price_unselected));
                    subscriptionDesc.setTextColor(getResources().getColor(R.color.subscription_desc_unselected));
                    checkIcon.setImageResource(R.drawable.subscription_circle_empty);
                }
            }

            // Alpha only changes how the button looks; the real guard against an empty choice is
            // the -1 index check.
            subscribeButton.setAlpha(1f);

            //remember the tapped subscription
            chosenSubscriptionIndex = (int) v.getTag();
        }
    };

    //when the user tap on the button "SUBSCRIBE"
    View.OnClickListener subscribeButtonClicked = new View.OnClickListener() {
        // Uses the first offer's token of the selected product, so promo eligibility depends on
        // which offer the library lists first. With a live connection the purchase dialog opens;
        // otherwise only a reconnect starts, and the user must tap again after setup succeeds.
        @Override
        public void onClick(View v) {
            //Cancel OnClick if there is no subscription selected
            if (chosenSubscriptionIndex == -1) {
                // Stays at -1 until a row is tapped.
                return;
            }

            //getting the offerToken of the first offer of the selected product
            String offerToken = (productListFromGP.get(chosenSubscriptionIndex)).getSubscriptionOfferDetails().get(0).getOfferToken();

            //form a list of ProductDetailsParams with the selected offerToken
            ImmutableList productDetailsParamsList =
                ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productListFromGP.get(chosenSubscriptionIndex))
                        .setOfferToken(offerToken)
                        .build()
                );

            //pack the sub-list with the selected Sku for the PlayMarket
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            //check if there is the active connection to PlayMarket service
            if (billingServiceIsConnected) {
                //if everything is ok - show the Purchase dialog
                billingClient.launchBillingFlow(activity, billingFlowParams);
            } else {
                //not connected - reconnect to the billing service
                billingClient.startConnection(billingClientStateListener);
            }
        }
    };

    //listen for purchases and send them for further handling
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Only an OK result with a non-null list is treated as success, and each purchase in it is
        // handled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            Log.e(TAG, "Purchase OK: " + billingResult);
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //Purchase canceled from user
            Log.e(TAG, "Purchase cancelled by user: " + billingResult);
            // Cancelling shows its own message and leaves the activity open so the user can choose
            // again.
            Toast.makeText(this, R.string.subscription_flow_canceled, Toast.LENGTH_LONG).show();
        } else {
            //The purchase process has an error
            Log.e(TAG, "Purchase error: " + billingResult);
            // Every other response code gets the generic error.
            Toast.makeText(this, R.string.generic_error, Toast.LENGTH_LONG).show();
        }
    }

    //check for active subscription on init if there is one already purchased
    private void checkForActiveSubscription() {
        // Asks for subscriptions the user already owns, so an existing purchase is reported to the
        // server again when the screen opens.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // The response code is not checked; the list is processed as it is.
                        Log.e(TAG, "checkForActiveSubscriptions() SubscriptionsCount: " + purchases.size());
                        // Every owned subscription goes through the same path as a new purchase.
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                }
        );
    }

    //sends the purchase token to the server and acknowledges the purchase
    void handlePurchase(Purchase purchase) {
        // Called both for new purchases and for ones found when the screen opens.
        Log.e(TAG, "handlePurchase: " + purchase);

        // Pending and purchased states both report the token; any other state is skipped without
        // notice.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ||
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //Purchase is detected;
            String subscriptionId = purchase.getProducts().get(0);
            // Only the first product id of the purchase is sent, along with its purchase token.
            String token = purchase.getPurchaseToken();

            //please pay attention to changes and reserved names!
            Map<String, String> newSubscriptionAPI_Map = new HashMap<String, String>();
            newSubscriptionAPI_Map.put("subscriptionId", subscriptionId);
            newSubscriptionAPI_Map.put("token", token);
            // The JSON form is built only for this log line; the map itself goes to the request.
            Log.e("JsonConverting", ":" + new JSONObject(newSubscriptionAPI_Map));

            // The request also carries the promo flag worked out from the product details, so it
            // reflects the products loaded on this screen.
            PostSubscriptionTokenToServer postToken = new
                    PostSubscriptionTokenToServer(
                            URLS.apiSubscriptionURL,
                            isEligibleForPromo,
                            newSubscriptionAPI_Map,
                            this);

            // The reply is delivered to subscriptionResponseReceived.
            postToken.delegate = this; //Set to this as Callback
            postToken.execute();

            // Acknowledgement starts right after the server request is issued and does not wait
            // for its reply; purchases that are already acknowledged are skipped.
            if (!purchase.isAcknowledged()) {
                //acknowledge the purchase with Google Play
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The result is only logged by acknowledgePurchaseResponseListener.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    //show the server's response and close the activity
    @Override
    public void subscriptionResponseReceived(String result) {
        // The server's reply text is shown as it is, and the activity then closes, whether the
        // purchase was new or already owned.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    //used for closing what we opened
    @Override
    protected void onDestroy() {
        // The billing connection is ended so it does not outlive the activity.
        super.onDestroy();

        //stop the communication with Billing service
        billingClient.endConnection();

        //is Intercom enabled on "settings"?
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The Intercom launcher hidden in onCreate is shown again only when this preference is
        // true, and a missing preference counts as true.
        boolean isIntercomEnabled = sharedPref.getBoolean("intercomIsEnabled", true);
        if (isIntercomEnabled) {
            //Yes, it is enabled
            //show Intercom button
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        }
    }

    //logs the result of acknowledging a purchase
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        // Logs the acknowledgement result only; nothing is retried on failure.
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.e("onAcknowledgePurchase", ": " + billingResult);
        }
    }; //acknowledgePurchase END
} //Class END
