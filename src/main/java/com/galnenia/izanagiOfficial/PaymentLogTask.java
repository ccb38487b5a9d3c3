/*
 * Logs a payment record as a header line followed by one line each for the item name, price,
 * currency and count. It does nothing else with the values.
 */
package com.galnenia.izanagiOfficial;

import common.AppLogger;

public final class PaymentLogTask implements Runnable {
    public final String itemName;
    /**
     * Logged by float string conversion, so a price of 120 prints as "itemPrice=120.0".
     */
    public final float itemPrice;
    public final String itemPriceCurrency;
    public final int itemNum;

    public PaymentLogTask(String itemName, float itemPrice, String itemPriceCurrency, int itemNum) {
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.itemPriceCurrency = itemPriceCurrency;
        this.itemNum = itemNum;
    }

    @Override
    public final void run() {
        AppLogger.log("---partySDKTrackPayment---");
        AppLogger.log("itemName=" + this.itemName);
        AppLogger.log("itemPrice=" + this.itemPrice);
        AppLogger.log("itemPriceCurrency=" + this.itemPriceCurrency);
        AppLogger.log("itemNum=" + this.itemNum);
    }
}
