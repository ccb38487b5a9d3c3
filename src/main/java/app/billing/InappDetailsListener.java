/*
 * Receives the in-app product details and caches them in the billing listener's skuDetailsMap,
 * keyed by product id. It then queries the subscription ids in skus and hands that reply to a
 * ProductDetailsListener wrapping this object. A failed response stops the chain and raises
 * onInitFailure with the debug message.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

// Stores in-app product details, then queries subscription product details
public final class InappDetailsListener implements ProductDetailsResponseListener {
    public final BillingListener manager;
    public final String[] skus;

    public InappDetailsListener(BillingListener manager, String[] skus) {
        this.manager = manager;
        this.skus = skus;
    }

    @Override
    // Setting ProductDetailsHashMap from ProductDetailList Data
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        this.manager.log("refresh onSkuDetailsResponse inapp item ResponseCode = " + billingResult.getResponseCode());

        // Code 0 is OK; any other code goes to the failure branch.
        if (billingResult.getResponseCode() == 0) {
            if (productDetailsList != null) {
                for (ProductDetails pr : productDetailsList) {
                    this.manager.log("refresh onSkuDetailsResponse inapp item m_SkuMap put " + pr.getProductId());
                    // put replaces any earlier details for the same id, so a repeated refresh
                    // updates the cache in place.
                    this.manager.skuDetailsMap.put(pr.getProductId(), pr);
                }
            }

            this.manager.log("refresh querySkuDetails subs item");

            // If subscription skus exist, build the product list for the subs query
            ArrayList<QueryProductDetailsParams.Product> subs_list = null;
            // With null or empty skus, subs_list stays null and is passed to setProductList as it
            // is.
            if (this.skus != null && this.skus.length > 0) {
                subs_list = new ArrayList<>(this.skus.length);
                for (int i = 0; i < this.skus.length; i++) {
                    QueryProductDetailsParams.Product product =
                            QueryProductDetailsParams.Product.newBuilder().setProductId(this.skus[i]).setProductType(BillingClient.ProductType.SUBS).build();
                    this.manager.log("refresh add subs item = " + this.skus[i]);
                    subs_list.add(product);
                }
            }

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(subs_list).build();
            this.manager.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(this));
        } else {
            // -2 is FEATURE_NOT_SUPPORTED, which sets the shared waiting flag before the failure
            // event is raised.
            if (billingResult.getResponseCode() == -2) {
                PurchaseState.getInstance().waiting = true;
            }

            this.manager.handleEvent("onInitFailure", billingResult.getDebugMessage());
        }
    }
}
