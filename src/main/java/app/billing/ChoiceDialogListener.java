/*
 * Records the user's answer to the restore prompt that PurchaseState.promptRestore waits on. It
 * dismisses the dialog, marks the choice as confirmed, sets whether the purchase is kept, and then
 * releases the waiting thread.
 */
package app.billing;

import android.content.DialogInterface;

import androidx.activity.TargetRunnable;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final TargetRunnable target;

    public ChoiceDialogListener(TargetRunnable target, int which) {
        this.which = which;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The answer comes from the which fixed at construction, not from the clicked button index
        // passed in; 0 keeps the purchase and any other value declines it.
        switch(this.which) {
            case 0:
                PurchaseState pending = (PurchaseState)this.target.target;
                if (null != dialog) {
                    dialog.dismiss();
                }

                PurchaseState accepted = (PurchaseState)this.target.target;
                accepted.confirmed = true;
                accepted.keepPurchase = true;
                // Set last, so the thread polling in PurchaseState.promptRestore finds the choice
                // made when it leaves its wait loop.
                pending.dialogDone = true;
                break;
            default:
                PurchaseState closing = (PurchaseState)this.target.target;
                if (null != dialog) {
                    dialog.dismiss();
                }

                PurchaseState declined = (PurchaseState)this.target.target;
                declined.confirmed = true;
                declined.keepPurchase = false;
                closing.dialogDone = true;
        }

    }
}
