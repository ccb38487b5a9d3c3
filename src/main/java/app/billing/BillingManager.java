/*
 * Drives purchases through the Play Billing client held by the billing listener and interprets
 * receipt results returned by the server. purchase() looks up cached ProductDetails for a product
 * id and builds the billing flow parameters, adding an offer token for subscriptions. It uses
 * publicKey as both the account id and the profile id, then launches the flow. parseReceipt()
 * turns the server's JSON into a LoginInfo whose results are ReceiptItems, convertResultCode()
 * maps each item's code to a deal value, and reportFailure() records failures in the shared
 * PurchaseState. sendLock, apiDone and responseText are shared with PurchaseTask and the receipt
 * sender thread.
 */
package app.billing;

import android.app.Activity;

import androidx.fragment.app.p1;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.s_2;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import model.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager extends PurchaseBase {
    public String responseText;
    public final Activity activity;
    public BillingListener billing;
    public boolean sendLock = false;
    public boolean apiDone;
    public String pendingProductId = "";

    public BillingManager(UE3JavaApp activity) {
        this.activity = activity;
    }

    /**
     * Treats null and the empty string alike; it is used on server replies and error codes that
     * may be absent.
     */
    public static boolean isEmpty(String str) {
        return str == null ? true : str.isEmpty();
    }

    // Maps a receipt item's result code to a receipt deal value
    public static int convertResultCode(ReceiptItem item) {
        // Nullptr Check
        if (item != null && item.resultCode != null) {
            // The result is 1, 2 or 3 for recognised codes and 4 otherwise; a null item, a null
            // code or a non-numeric code also gives 4.
            int res = 0;
            boolean isInt;
            try {
                // This first parse only tests the format; its value is discarded, and the code is
                // parsed again below.
                Integer.parseInt(item.resultCode);
                isInt = true;
            } catch (NumberFormatException e) {
                isInt = false;
            }

            // If exist number in ResultString
            if (isInt) {
                // Get Integer value from ResultCodeString
                int resCode = Integer.parseInt(item.resultCode);
                // Takes the first of the s_2._values() entries whose s_2.b code equals resCode.
                for (int value : s_2._values()) {
                    if (s_2.b(value) == resCode) {
                        res = value;
                        break;
                    }
                }

                // An unmatched code leaves res at 0, which is no enum value: it is an error (4).
                if (res == 0) {
                    return 4;
                }
                int v = p1.f(res);
                // A mapped value of 0 skips the switch and counts as 1. For example, a mapped 12
                // gives 3 and a mapped 4 gives 2.
                if (v != 0) {
                    switch (v) {
                        case 3:
                        case 4:
                        case 5:
                            return 2;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            return 1;
                        case 12:
                            return 3;
                        case 13:
                            return 1;
                        default:
                            return 4;
                    }
                }

                return 1;
            }
        }

        return 4;
    }

    public final void purchase(String productId, int type) {
        this.log("[AndroidGooglePurchase] Purchase() start");
        // Pending entries left from any earlier purchase are dropped before a new one starts.
        this.pendingPurchases.clear();

        // Without initialization the call only logs; no flow starts and no failure is reported.
        if (this.initialized) {
            new Date();
            new SimpleDateFormat("yyyyMMddHHmmss");
            String itemType;
            // Type 1 is an in-app product and type 2 a subscription. Any other type leaves
            // itemType empty, so neither branch below adds params and the flow is launched with an
            // empty list.
            if (type == 1) {
                itemType = BillingClient.ProductType.INAPP;
            }
            else if (type == 2) {
                itemType = BillingClient.ProductType.SUBS;
            }
            else {
                itemType = "";
            }

            String extraData = this.publicKey;
            this.log("LOG AndroidGooglePurchase: androidPurchase productId = " + productId + " itemType = " + itemType + " extraData = " + extraData);
            BillingListener billingListener = this.billing;
            billingListener.log("purchase sku = " + productId);

            // If skuDetailsMap is not yet filled, or the product is missing from it, the call ends
            // with no flow and no failure report.
            if (billingListener.skuDetailsMap != null) {
                // Get ProductDetails for productId
                ProductDetails productDetails = (ProductDetails) billingListener.skuDetailsMap.get(productId);
                if (productDetails != null) {
                    billingListener.log("purchase get skuDetails = " + productDetails.getProductId());
                    BillingFlowParams.ProductDetailsParams detailsParams = null;
                    ArrayList<BillingFlowParams.ProductDetailsParams> params_list = new ArrayList<>();

                    // Reference comparison works here because itemType was assigned from these
                    // same constants.
                    if (itemType == BillingClient.ProductType.INAPP) {
                        BillingFlowParams.ProductDetailsParams.Builder builder =
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                        detailsParams = builder.build();
                        params_list.add(detailsParams);
                    }
                    else if (itemType == BillingClient.ProductType.SUBS) {
                        // A subscription uses the token of its first offer.
                        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder
                                = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken);
                        BillingFlowParams.ProductDetailsParams detailsParams2020sou = paramsBuilder.build();
                        params_list.add(detailsParams2020sou);
                    }

                    BillingFlowParams.Builder params_builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(params_list).setObfuscatedAccountId(extraData);
                    params_builder.setObfuscatedProfileId(extraData);
                    BillingFlowParams params2020sou = params_builder.build();
                    // The result only tells whether the flow launched; the purchase outcome
                    // arrives asynchronously, not in this return value.
                    BillingResult billingCode = billingListener.billingClient.launchBillingFlow(billingListener.activity, params2020sou);
                    billingListener.log("purchase ResponseCode = " + billingCode.getResponseCode());
                    billingCode.getResponseCode();
                }
            }
        }
        else {
            log("AnrdoirGooglePurchase:not initialized.");
        }

        log("[AndroidGooglePurchase] Purchase() end");
    }

    public final LoginInfo parseReceipt(String json) throws JSONException {
        LoginInfo info = new LoginInfo(this);
        // Both top-level keys and each item's result_code are required, and a missing key throws
        // JSONException, which PurchaseTask reports as failure 8. developer_payload is read only
        // so that its absence also throws.
        JSONObject jsonObject = new JSONObject(json);
        info.resultCode = jsonObject.getString("receipt_result_code");
        JSONArray objJSArray = jsonObject.getJSONArray("receipt_result"); // Create ReceiptItems
        info.results = new ArrayList();

        for (int i = 0; i < objJSArray.length(); ++i) {
            // Setting receipt_result ResponseCode Info
            ReceiptItem item = new ReceiptItem();
            JSONObject itemObject = objJSArray.getJSONObject(i);
            itemObject.getString("developer_payload");
            item.resultCode = itemObject.getString("result_code");
            ((List) info.results).add(item); // Add List
        }

        return info;
    }

    public final void reportFailure(int code, String errCode) {
        // An error code of "-1005" replaces the caller's code with 14, which is then used only in
        // the log line.
        if (!BillingManager.isEmpty(errCode) && errCode.equals("-1005")) {
            code = 14;
        }

        PurchaseState state = PurchaseState.getInstance();
        // Every failure marks the shared state ready and fills a slot with 2.
        state.ready = true;
        state.fillSlot(2);
        this.log("LOG AndroidGooglePurchase: onFailer code = " + s_2.k(code) + " errCode = " + errCode);
    }
}
