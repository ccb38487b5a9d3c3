/*
 * Coordinates purchase follow-up through a process-wide singleton. addSlots reserves one zero slot
 * per incoming purchase, fillSlot records a result in the first empty slot, and allSlotsFilled
 * reports when all are done. promptRestore asks on the UI thread whether to keep each pending
 * purchase and blocks its own thread until dialogDone is set.
 */
package app.billing;

import android.app.Activity;

import androidx.activity.TargetRunnable;

import app.session.ApiClient;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PurchaseState {
    public BillingManager base;
    public Activity activity;
    public String[] productIds;
    public String[] subscriptionIds;
    public boolean ready;
    public ArrayList pendingSlots;
    public ApiClient callback;
    public static PurchaseState instance = null;
    public boolean waiting = false;
    public boolean dialogDone;
    public boolean confirmed = false;
    public boolean keepPurchase = false;

    public PurchaseState() {
    }

    public static PurchaseState getInstance() {
        if (instance == null) {
            instance = new PurchaseState();
        }
        return instance;
    }

    /**
     * Must be called off the UI thread, because the loop below sleeps in 100 ms steps until
     * dialogDone is set, and blocking the UI thread would keep the posted runnable from running.
     */
    public final void promptRestore() {
        Iterator entries = this.base.pendingPurchases.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String key = (String)entry.getKey();
            if ("50001".equals(entry.getValue())) {
                this.dialogDone = false;
                this.activity.runOnUiThread(new TargetRunnable(this, 7));
                this.confirmed = false;

                // ダイアログが閉じられるまで待つ
                while(!this.dialogDone) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Both dialog answers set confirmed, so keepPurchase alone decides the last flag
                // given to PurchaseTask; all pending entries are cleared before the task starts.
                if (this.confirmed) {
                    BillingManager manager = this.base;
                    boolean keep = this.keepPurchase;
                    ((HashMap)manager.pendingPurchases).clear();
                    Purchase purchase = manager.billing.getPurchase(key);
                    if (purchase != null) {
                        PurchaseTask task = new PurchaseTask(manager, key, purchase, true, keep);
                        (new Thread(task)).start();
                    }
                }
            }
        }

    }

    /**
     * Appends count zeros, creating the list on first use; for example, addSlots(2) on a new state
     * gives [0, 0], and a count of 0 or less adds nothing.
     */
    public final void addSlots(int count) {
        if (this.pendingSlots == null) {
            ArrayList slots = new ArrayList();
            this.pendingSlots = slots;
        }

        int index = 0;

        for(int limit = count; index < limit; ++index) {
            Integer zero = 0;
            this.pendingSlots.add(zero);
        }

        this.pendingSlots.size();
    }

    /**
     * Fills only the first zero slot, so [5, 0, 0] with fillSlot(3) becomes [5, 3, 0]; a value of
     * 0 changes nothing, and with no zero slot the call is ignored.
     */
    public final void fillSlot(int value) {
        if (this.pendingSlots != null) {
            int index = 0;
            for(int size = this.pendingSlots.size(); index < size; ++index) {
                if ((Integer)this.pendingSlots.get(index) == 0) {
                    this.pendingSlots.set(index, value);
                    break;
                }
            }

        }
    }

    /**
     * Returns ready when no slots were ever reserved; otherwise it returns true only if no slot is
     * 0, so an empty list also counts as filled.
     */
    public final boolean allSlotsFilled() {
        boolean filled = this.ready;
        if (this.pendingSlots != null) {
            boolean allFilled = true;
            int index = 0;

            for(int size = this.pendingSlots.size(); index < size; ++index) {
                if (((Integer)this.pendingSlots.get(index)).equals(0)) {
                    allFilled = false;
                }
            }

            filled = allFilled;
        }

        return filled;
    }
}
