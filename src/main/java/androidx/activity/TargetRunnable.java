package androidx.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.ViewGroup;

import app.account.ActionDialogListener;
import platform.GlSurfaceHost;

import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.R;
import com.galnenia.izanagiOfficial.StartupTask;
import com.galnenia.izanagiOfficial.SurfaceCallback;
import com.galnenia.izanagiOfficial.UE3JavaApp;

/**
 * action の番号に 依存する Runnable
 */
public final class TargetRunnable implements Runnable {
    public final int action;
    public final Object target;

    public TargetRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            // The receipt server asks whether to restore a purchase; promptRestore waits for a button.
            case 7: {
                // The target must be a PurchaseState for action 7, or this cast throws.
                app.billing.PurchaseState state = (app.billing.PurchaseState) this.target;
                // Because the dialog cannot be cancelled, only a button closes it, so listener 0
                // or 1 always runs.
                new AlertDialog.Builder(state.activity).setMessage(R.string.Billing_Restore).setPositiveButton(android.R.string.ok, new app.billing.ChoiceDialogListener(this, 0)).setNegativeButton(android.R.string.cancel, new app.billing.ChoiceDialogListener(this, 1)).setCancelable(false).show();
                return;
            }
            // The first GL surface exists and surfaceChanged has set its size: start the engine.
            case 8:
                ((UE3JavaApp) ((SurfaceCallback) this.target).target).PostStartup();
                return;
            // The server's version is newer: the app must be updated from the store.
            case 9: {
                UE3JavaApp app = ((StartupTask) this.target).app;
                // Only the Ok button closes this dialog, since back and outside taps are disabled.
                new AlertDialog.Builder(app.activity).setMessage(app.getString(R.string.VersionUp)).setPositiveButton("Ok", new ActionDialogListener(this, 3)).setCancelable(false).show();
                return;
            }
            // Signed in: hand the account to the engine and go on with start-up.
            case 10:
                ((GameCallbacks) this.target).app.onAuth();
                return;
            // Waits for the probe to finish, then takes the 1x1 probe view off the screen.
            case 11: {
                GlSurfaceHost host = (GlSurfaceHost) this.target;
                if (host.status == GlSurfaceHost.HOST_BOOTING) {
                    // While the host is booting, this runnable posts itself again every 100 ms. A
                    // 300 ms boot means about three re-posts.
                    host.handler.postDelayed(this, 100L);
                    return;
                }
                // A second run finds no parent and does nothing, because the view was already
                // removed.
                ViewGroup parent = (ViewGroup) host.glView.getParent();
                if (parent != null) {
                    parent.removeView(host.glView);
                }
                return;
            }
            // Runs the command on the executor's thread and logs what it throws.
            case 12:
                try {
                    ((Runnable) this.target).run();
                } catch (Exception e) {
                    Log.e("Executor", "Background execution failure.", e);
                }
                return;
            // An unknown action number does nothing.
            default:
                return;
        }
    }
}
