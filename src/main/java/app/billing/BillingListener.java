/*
 * Receives purchase and acknowledgement results from the Play Billing Library and turns them into
 * named events for a BillingManager. The callbacks store purchases by their first product id and
 * call handleEvent, which converts the event name to an index and then updates the manager.
 * Depending on the event, it fills product prices on init, starts a PurchaseTask thread per
 * purchase, clears a pending product id, or reports failures. getPurchase and getSkuDetails serve
 * as lookups into the two maps.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implement the listener implementing the Google Billing Library.
 */
public final class BillingListener implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
    public final Activity activity;
    public final BillingManager base;
    /**
     * Logging is on by default here, unlike PurchaseBase, where it starts off.
     */
    public boolean logEnabled = true;

    public BillingClient billingClient;
    /**
     * Both maps are keyed by product id; the getters below return null for any id not stored.
     */
    public final HashMap skuDetailsMap = new HashMap();
    public final HashMap purchaseMap = new HashMap();

    public BillingListener(BillingManager base, Activity activity) {
        this.base = base;
        this.activity = activity;
    }

    public final void log(String message) {
        if (this.logEnabled) {
            Log.d("GameBillingClient", message);
        }

    }

    public final Purchase getPurchase(String sku) {
        log("getPurchase sku = " + sku);
        if (this.purchaseMap != null && this.purchaseMap.containsKey(sku)) {
            log("getPurchase found sku = " + sku);
            return (Purchase)this.purchaseMap.get(sku);
        } else {
            return null;
        }
    }

    public final ProductDetails getSkuDetails(String sku) {
        log("SkuDetails sku = " + sku);
        if (this.skuDetailsMap != null && this.skuDetailsMap.containsKey(sku)) {
            log("SkuDetails found sku = " + sku);
            return (ProductDetails)this.skuDetailsMap.get(sku);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when value is null. An unknown name leaves eventIndex at -1, which matches no
     * case, and onConsumeFailure maps to 7, which has no branch either, so both end with no
     * effect.
     */
    public final void handleEvent(String event, String value) {
        if (value != null) {
            byte eventIndex = -1;
            switch(event) {
                case "onPurchaseFailure":
                    eventIndex = 6;
                    break;
                case "onRefreshFailure":
                    eventIndex = 4;
                    break;
                case "onRequestFailure":
                    eventIndex = 5;
                    break;
                case "onConsume":
                    eventIndex = 2;
                    break;
                case "onInitFailure":
                    eventIndex = 3;
                    break;
                case "onPurchase":
                    eventIndex = 1;
                    break;
                case "onInit":
                    eventIndex = 0;
                    break;
                case "onConsumeFailure":
                    eventIndex = 7;
                    break;
            }

            switch(eventIndex) {
                case 0:
                    this.base.initialized = true;
                    this.base.log("AndroidGooglePurchase: onInit() start");
                    // Calling put on an existing key replaces its value without a structural
                    // change, so this key-set iterator stays valid while each entry is swapped for
                    // a ProductInfo; ids with no details keep their old value.
                    Iterator keys = this.base.inAppProducts.keySet().iterator();

                    while(keys.hasNext()) {
                        String sku = (String)keys.next();
                        ProductDetails details = this.base.billing.getSkuDetails(sku);
                        if (details != null) {
                            details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            details.getProductType();
                            String formattedPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                            details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            details.getTitle();
                            details.getDescription();
                            // Only the sku and formatted price are kept; for example, details
                            // formatted as "$0.99" store ProductInfo(sku, "$0.99").
                            this.base.inAppProducts.put(sku, new ProductInfo(sku, formattedPrice));
                        } else {
                            this.base.log("Not Found Detail:" + sku);
                        }
                    }

                    keys = this.base.subscriptionProducts.keySet().iterator();

                    while(keys.hasNext()) {
                        String subscriptionSku = (String)keys.next();
                        ProductDetails subscriptionDetails = this.base.billing.getSkuDetails(subscriptionSku);
                        if (subscriptionDetails != null) {
                            subscriptionDetails.getProductType();
                            // A subscription's price comes from the first pricing phase of its
                            // first offer, so a product with no offers or no phases throws here.
                            String subscriptionPrice = ((ProductDetails.PricingPhase)((ProductDetails.SubscriptionOfferDetails)subscriptionDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
                            ((ProductDetails.PricingPhase)((ProductDetails.SubscriptionOfferDetails)subscriptionDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0)).getPriceAmountMicros();
                            ((ProductDetails.PricingPhase)((ProductDetails.SubscriptionOfferDetails)subscriptionDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0)).getPriceCurrencyCode();
                            subscriptionDetails.getTitle();
                            subscriptionDetails.getDescription();
                            this.base.subscriptionProducts.put(subscriptionSku, new ProductInfo(subscriptionSku, subscriptionPrice));
                        } else {
                            this.base.log("Not Found Detail:" + subscriptionSku);
                        }
                    }

                    this.base.log("AndroidGooglePurchase: onInit() end");
                    break;
                case 1:
                    // A purchase is passed on only while the manager's pendingResult is not empty
                    // and a Purchase is stored for the product id in value; the task runs on its
                    // own thread with both flags false, unlike the restore path in PurchaseState.
                    if (!BillingManager.isEmpty(this.base.pendingResult)) {
                        Purchase purchase = this.base.billing.getPurchase(value);
                        if (purchase != null) {
                            PurchaseTask task = new PurchaseTask(this.base, value, purchase, false, false);
                            new Thread(task).start();
                        }
                    }
                    break;
                case 2:
                    if (this.base.verbose && this.base.pendingProductId == value) {
                        this.base.pendingProductId = "";
                    }
                    break;
                // Init and refresh failures also mark the manager as not initialized, while
                // request and purchase failures leave that flag unchanged.
                case 3:
                    this.base.initialized = false;
                    this.base.reportFailure(3, value);
                    break;
                case 4:
                    this.base.initialized = false;
                    this.base.reportFailure(4, value);
                    break;
                case 5:
                    this.base.reportFailure(5, value);
                    break;
                case 6:
                    this.base.log("LOG AndroidGooglePurchase: onPurchaseFailure errCode = " + value);
                    this.base.reportFailure(6, value);
                    break;
            }

        }
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        this.log("onAcknowledgePurchaseResponse ResponseCode = " + result.getResponseCode());
        // Code 0 is BillingResponseCode.OK; the fixed string is passed so that handleEvent
        // receives a non-null value.
        if (result.getResponseCode() == 0) {
            this.handleEvent("onConsume", "onAcknowledgePurchaseResponse");
        } else {
            this.handleEvent("onConsumeFailure", result.getDebugMessage());
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        this.log("onPurchasesUpdated ResponseCode = " + result.getResponseCode());
        // A successful update that carries a null list is treated as a failure as well.
        if (result.getResponseCode() == 0 && purchases != null) {
            PurchaseState state = PurchaseState.getInstance();
            // One zero slot is reserved in the PurchaseState singleton per purchase, so
            // allSlotsFilled stays false until each slot has been filled.
            state.addSlots(purchases.size());

            for(Iterator iterator = purchases.iterator(); iterator.hasNext(); ) {
                Purchase purchase = (Purchase)iterator.next();
                this.log("onPurchasesUpdated m_PurchaseMap put purchase = " + (String)purchase.getProducts().get(0));
                this.log("onPurchasesUpdated m_PurchaseMap put purchase = " + purchase.getOrderId());
                // Keyed by the first product id only, so a later purchase of the same product
                // replaces the earlier one; for example, two purchases of product A leave one map
                // entry but fire two onPurchase events.
                this.purchaseMap.put(purchase.getProducts().get(0), purchase);
                this.handleEvent("onPurchase", (String)purchase.getProducts().get(0));
            }
        } else {
            // Any non-OK code, including a user cancel, reaches here, with the debug message as
            // the value.
            this.handleEvent("onPurchaseFailure", result.getDebugMessage());
        }
    }

}
