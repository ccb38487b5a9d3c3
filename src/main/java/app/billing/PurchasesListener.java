/*
 * Handles the owned in-app purchase query started after the detail queries. On success it adds one
 * PurchaseState slot per purchase, caches each purchase in purchaseMap under its first product id,
 * and raises onPurchase for it. On error it raises onPurchaseFailure. In both cases it then
 * queries subscription purchases, passing the reply to an ApiClient built with this listener and
 * 12.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.session.ApiClient;

import java.util.List;

// Stores in-app purchases, then queries subscription purchases
public final class PurchasesListener implements PurchasesResponseListener {
    public final BillingListener manager;

    public PurchasesListener(BillingListener manager) {
        this.manager = manager;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        this.manager.log("queryPurchases(INAPP) ResponseCode = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                this.manager.log("queryPurchases(INAPP) purchases.size() = " + purchases.size());
                PurchaseState.getInstance().addSlots(purchases.size());
                for (Purchase purchase : purchases) {
                    this.manager.log("queryPurchases m_PurchaseMap put purchase = " + purchase.getProducts().get(0));
                    this.manager.log("queryPurchases m_PurchaseMap put purchase = " + purchase.getOrderId());
                    // A later purchase with the same first product id replaces the earlier one in
                    // the map.
                    this.manager.purchaseMap.put(purchase.getProducts().get(0), purchase);
                    this.manager.handleEvent("onPurchase", purchase.getProducts().get(0));
                }
            }
        } else {
            this.manager.handleEvent("onPurchaseFailure", billingResult.getDebugMessage());
        }

        // This query runs whether or not the in-app query succeeded.
        this.manager.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new ApiClient(this, 12));
    }
}
