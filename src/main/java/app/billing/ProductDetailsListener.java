/*
 * Handles the subscription detail reply that InappDetailsListener requests and adds it to the same
 * skuDetailsMap. It then clears PurchaseState's waiting flag, fires onInit, and queries owned
 * in-app purchases into a PurchasesListener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

// Stores subscription product details, then queries in-app purchases
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final InappDetailsListener owner;

    public ProductDetailsListener(InappDetailsListener owner) {
        this.owner = owner;
    }

    @Override
    // Setting ProductDetailsHashMap from ProductDetailList Data
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        this.owner.manager.log("refresh onSkuDetailsResponse subs item ResponseCode = " + billingResult.getResponseCode());

        // 0: Success
        if (billingResult.getResponseCode() == 0) {

            if (productDetailsList != null) {
                for (ProductDetails pr : productDetailsList) {
                    this.owner.manager.log("refresh onSkuDetailsResponse subs item m_SkuMap put " + pr.getProductId());
                    this.owner.manager.skuDetailsMap.put(pr.getProductId(), pr);
                }
            }

            // waiting is cleared only on this success path, while a -2 reply from either detail
            // query sets it.
            PurchaseState.getInstance().waiting = false;
            BillingListener billingListener = this.owner.manager;
            // onInit is raised only after both detail queries have succeeded, so at that point
            // skuDetailsMap holds both in-app and subscription entries.
            billingListener.handleEvent("onInit", "");
            billingListener.log("queryPurchases");
            billingListener.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesListener(billingListener));
        }
        else {
            if (billingResult.getResponseCode() == -2) {
                PurchaseState.getInstance().waiting = true;
            }

            this.owner.manager.handleEvent("onInitFailure", billingResult.getDebugMessage());
        }
    }
}
