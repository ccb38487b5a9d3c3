/*
 * Pairs a product id with its store-formatted price string.
 */
package app.billing;

public final class ProductInfo {
    public final String sku;
    public final String price;


    public ProductInfo(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
