/*
 * Holds one server receipt result code, which stays null until parseReceipt sets it.
 */
package app.billing;

public final class ReceiptItem {
    public String resultCode;

    public ReceiptItem() {
        this.resultCode = null;
    }
}
