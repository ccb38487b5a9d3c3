package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.p1;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.s_2;

import app.search.SendReceiptTask;
import app.session.ApiClient;
import common.AppLogger;
import model.LoginInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public final class PurchaseTask implements Runnable {
    /**
     * checkOnly skips the saved-receipt comparison, while forceSave is only passed on to retry
     * tasks.
     */
    public final boolean checkOnly;
    public final boolean forceSave;
    public final BillingManager manager;
    public final String productId;
    public final Purchase purchase;

    public PurchaseTask(BillingManager manager, String productId, Purchase purchase, boolean checkOnly, boolean forceSave) {
        this.manager = manager;
        this.productId = productId;
        this.purchase = purchase;
        this.checkOnly = checkOnly;
        this.forceSave = forceSave;
    }

    @Override
    public void run() {
        // A disabled manager ends the task with no failure report.
        if (!this.manager.enabled) {
            return;
        }

        String productId = this.productId;
        this.manager.log("AndroidGooglePurchase: requestWebApi productId = " + productId);
        Context activity;

        Purchase purchase = this.purchase;

        int purchaseState = purchase.getPurchaseState();
        this.manager.log("purchaseState = " + purchaseState);

        // A pending purchase is not sent to the web server
        if (purchaseState == Purchase.PurchaseState.PENDING) {
            this.manager.log("purchaseState == PENDING");
            this.manager.log("this receipt not be sent the web server");

            this.manager.reportFailure(16, "pending");
            return;
        }

        this.manager.log("checking attribution");

        // Set AccountIdentifiers = extraData
        String extraData;
        extraData = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        this.manager.log("extraData = " + extraData);
        String enabledRegex = this.manager.publicKey;

        // The purchase must belong to this account
        if (!extraData.equals(enabledRegex)) {
            this.manager.reportFailure(15, productId);
            return;
        }

        // Failure 9 is reported only when pendingResult is empty, because every path inside this
        // block returns.
        if (!BillingManager.isEmpty(this.manager.pendingResult)) {
            enabledRegex = purchase.getOriginalJson(); // Set JSON Data (PaymentState, purchaseTime, OrderId ...)
            this.manager.log("AndroidGooglePurchase: requestWebApi receipt = " + enabledRegex);
            // From here on, extraData holds the order id, which becomes the key of
            // finishedReceipts.
            extraData = purchase.getOrderId();  // Set OrderId
            this.manager.log("AndroidGooglePurchase: requestWebApi orderID = " + extraData);

            HashMap<String, ProductInfo> hash2020sou = this.manager.subscriptionProducts;

            // Only subscriptions are compared with the saved receipt. A match with the receipt
            // stored after an earlier deal of 1 ends the task silently.
            if (!this.checkOnly && hash2020sou.containsKey(productId)) {
                this.manager.log("CheckSubscription() start");
                this.manager.log("productId = " + productId + " receipt = " + enabledRegex);
                activity = this.manager.activity;

                // mode 0 = MODE_PRIVATE
                SharedPreferences sharedPreferences = activity.getSharedPreferences("billing2020sou", 0);
                // SaveReceipt = get Saved Receipt Data
                String saveReceipt = sharedPreferences.getString(productId, "");
                this.manager.log("saveReceipt = " + saveReceipt);
                boolean bReturn = false;

                // Compare Receipt
                if (!enabledRegex.equals("")) {
                    bReturn = saveReceipt.equals(enabledRegex);
                }

                this.manager.log("ret == " + bReturn);
                this.manager.log("CheckSubscription() end");

                if (bReturn) {
                    return;
                }
            }

            this.manager.log("AndroidGooglePurchase: 100");
            HashMap<String, ProductInfo> hash9400 = this.manager.inAppProducts;

            if (!hash9400.containsKey(productId) && !hash2020sou.containsKey(productId)) {
                this.manager.reportFailure(3, productId);
                return;
            }

            this.manager.log("AndroidGooglePurchase: bfore while(sendLock)");

            // Wait until no other receipt is being sent
            while (this.manager.sendLock) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Set sendLock true
            this.manager.sendLock = true;
            this.manager.log("AndroidGooglePurchase: after while(sendLock)");
            Thread sendThread = new Thread(new SendReceiptTask(this.manager, purchase, 5));
            // apiDone is reset before the sender thread starts, so its end is never missed.
            this.manager.apiDone = false;
            sendThread.start();

            // Wait until the send thread has a response
            while (this.manager.sendLock) {
                try {
                    this.manager.log("waiting to sentWebApi finishes");
                    if (this.manager.apiDone) {
                        break;
                    }
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Get Response Data
            String responseString = this.manager.responseText;
            this.manager.log("received data from thread of sentWebApi");
            this.manager.log("_text = " + responseString);

            // Check Response String Data is Exist
            if (BillingManager.isEmpty(responseString)) {
                this.manager.reportFailure(8, productId);
                this.manager.sendLock = false;
                return;
            } else {
                this.manager.log("LOG AndroidGooglePurchase: requestWebApi response = " + responseString);
            }

            // Parse the response & collect finished receipts
            LoginInfo parsedJson;
            boolean bExistReceiptCode = false;
            int parsedReceiptCode = 0;

            try {
                parsedJson = this.manager.parseReceipt(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
                this.manager.reportFailure(8, productId);
                this.manager.sendLock = false;
                return;
            }

            HashMap<String, ProductInfo> finishedReceipts = new HashMap<>();

            try {
                parsedReceiptCode = Integer.parseInt((String) parsedJson.resultCode);
                bExistReceiptCode = true;
            } catch (NumberFormatException numberFormatException) {
                bExistReceiptCode = false;
            }

            // Deal 4 and receiptCode 2 stand when the result code is not numeric or matches no
            // response type; deal 4 then reports failure 12.
            int conversionInt = 4;
            int receiptCode = 2;

            // Map the server's receipt result code to a receipt deal
            if (bExistReceiptCode) {
                int responseType = 0;
                // Takes the first value from p1.i(3) whose s_2.a code equals the parsed code; if
                // none matches, responseType stays 0.
                for (int type : p1.i(3)) {
                    if (s_2.a(type) == parsedReceiptCode) {
                        responseType = type;
                        break;
                    }
                }

                switch (p1.f(responseType)) {
                    // Any item converting to 1 makes the deal 1 and receiptCode 0; for example,
                    // items giving 4 and then 1 yield deal 1. With no such item the deal stays 4.
                    // A non-null list fills a slot with 1 either way.
                    case 0:
                        List<ReceiptItem> list = (List<ReceiptItem>) parsedJson.results;
                        if (list != null) {
                            boolean deliveryResult = false;
                            for (ReceiptItem item : list) {
                                if (BillingManager.convertResultCode(item) == 1) {
                                    deliveryResult = true;
                                    receiptCode = 0;
                                }
                            }

                            if (deliveryResult) {
                                conversionInt = 1;
                            }

                            PurchaseState.getInstance().fillSlot(1);
                        } else {
                            this.manager.reportFailure(8, productId);
                        }
                        break;

                    case 1:
                        // The deal becomes the last item's converted code, and it stays 4 for an
                        // empty list.
                        for (ReceiptItem item : (List<ReceiptItem>) parsedJson.results) {
                            conversionInt = BillingManager.convertResultCode(item);
                        }
                        break;

                    case 2:
                        conversionInt = 1;
                        break;

                    default:
                        break;
                }
            }

            this.manager.log("LOG AndroidGooglePurchase: requestWebApi receiptDeal = " + s_2.j(conversionInt));

            // Server Response State
            switch (conversionInt) {
                case 1:
                    if (hash2020sou.containsKey(productId)) {
                        this.manager.log("SaveSubscription() start");
                        this.manager.log("productId = " + productId + " receipt = " + enabledRegex);
                        activity = this.manager.activity;

                        // The receipt is stored under its product id in the same preferences file
                        // the earlier check reads, so a later run with this receipt stops early.
                        // commit writes synchronously, before the consume starts.
                        SharedPreferences sharedPreferencesApp = activity.getSharedPreferences("billing2020sou", 0);
                        SharedPreferences.Editor editorApp = sharedPreferencesApp.edit();

                        // Store the receipt under its productId
                        editorApp.putString(productId, enabledRegex);

                        // Commit
                        editorApp.commit();
                        this.manager.log("SaveSubscription() end");
                    }

                    this.manager.log("[AndroidGooglePurchase] Consume() start");
                    this.manager.log("LOG AndroidGooglePurchase: Consume productId = " + productId);
                    // Consuming uses the purchase cached by the billing listener, not
                    // this.purchase, and only in-app products are consumed; subscriptions are left
                    // unconsumed.
                    Purchase consumePurchase = this.manager.billing.getPurchase(productId);
                    this.manager.log("LOG AndroidGooglePurchase: Consume purchase = " + consumePurchase);

                    // Produce Consume
                    if (consumePurchase != null) {
                        this.manager.pendingProductId = productId;
                        if (hash9400.containsKey(productId)) {
                            // Setting Log
                            this.manager.billing.log("consume purchase = " + consumePurchase.getProducts().get(0));
                            this.manager.billing.log("consume purchase state = " + consumePurchase.getPurchaseState());

                            // Setting ConsumeParams
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(consumePurchase.getPurchaseToken()).build();
                            this.manager.billing.billingClient.consumeAsync(consumeParams, new ApiClient(this.manager.billing, 13));
                        }
                    }

                    this.manager.log("[AndroidGooglePurchase] Consume() end");
                    if ((receiptCode == 1 ||
                            receiptCode == 11 ||
                            receiptCode == 10 ||
                            receiptCode == 12 ||
                            receiptCode == 14)
                            &&
                            !finishedReceipts.containsKey(extraData)) {
                        ProductInfo productInfo = null;

                        if (hash9400.containsKey(productId)) {
                            productInfo = hash9400.get(productId);
                        }
                        else if (hash2020sou.containsKey(productId)) {
                            productInfo = hash2020sou.get(productId);
                        }

                        finishedReceipts.put(extraData, productInfo);
                    }
                    break;

                case 2:
                    PurchaseState state = this.manager.state;
                    if (state != null) {
                        BillingManager base = state.base;
                        boolean forceSave = this.forceSave;
                        // The retry clears pending entries and starts a new task on its own
                        // thread, keeping checkOnly and forceSave. sendLock is released only after
                        // this switch, so the new task waits in its first loop until then.
                        base.pendingPurchases.clear();
                        Purchase retryPurchase = base.billing.getPurchase(productId);

                        if (retryPurchase != null) {
                            new Thread(new PurchaseTask(base, productId, retryPurchase, this.checkOnly, forceSave)).start();
                        }
                    }
                    break;

                case 3:
                    if (receiptCode == 13) {
                        this.manager.pendingPurchases.put(productId, String.valueOf(s_2.b(receiptCode)));
                    }
                    else {
                        this.manager.reportFailure(8, productId);
                    }
                    break;

                default:
                    this.manager.reportFailure(12, productId);
                    break;
            }

            // Every path that reaches this point releases sendLock, including retries and
            // failures.
            this.manager.sendLock = false;
            this.manager.log("LOG AndroidGooglePurchase: requestWebApi NeedDialogReciptList = " + this.manager.pendingPurchases.size());
            if (this.manager.state != null) {
                if (finishedReceipts.size() > 0) {
                    for (String orderId : finishedReceipts.keySet()) {
                        ProductInfo productInfo = finishedReceipts.get(orderId);
                        AppLogger.log("[NativeLog]:{Billing}:Finished sku:" + productInfo.sku + " value:" + productInfo.price);
                    }
                }

                // A non-empty pendingPurchases map triggers the restore prompt on the shared
                // state.
                if (this.manager.pendingPurchases.size() > 0) {
                    this.manager.state.promptRestore();
                    return;
                }

                return;
            }

            return;
        }

        this.manager.reportFailure(9, productId);
    }
}
