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
 * a の番号に 依存する Runnable
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(Object b, int a) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.a) {
            // The receipt server asks whether to restore a purchase; promptRestore waits for a button.
            case 7: {
                app.billing.PurchaseState state = (app.billing.PurchaseState) this.b;
                new AlertDialog.Builder(state.activity).setMessage(R.string.Billing_Restore).setPositiveButton(android.R.string.ok, new app.billing.ChoiceDialogListener(this, 0)).setNegativeButton(android.R.string.cancel, new app.billing.ChoiceDialogListener(this, 1)).setCancelable(false).show();
                return;
            }
            // The first GL surface exists and surfaceChanged has set its size: start the engine.
            case 8:
                ((UE3JavaApp) ((SurfaceCallback) this.b).target).PostStartup();
                return;
            // The server's version is newer: the app must be updated from the store.
            case 9: {
                UE3JavaApp app = ((StartupTask) this.b).app;
                new AlertDialog.Builder(app.activity).setMessage(app.getString(R.string.VersionUp)).setPositiveButton("Ok", new ActionDialogListener(this, 3)).setCancelable(false).show();
                return;
            }
            // Signed in: hand the account to the engine and go on with start-up.
            case 10:
                ((GameCallbacks) this.b).app.onAuth();
                return;
            // Waits for the probe to finish, then takes the 1x1 probe view off the screen.
            case 11: {
                GlSurfaceHost host = (GlSurfaceHost) this.b;
                if (host.status == GlSurfaceHost.HOST_BOOTING) {
                    host.handler.postDelayed(this, 100L);
                    return;
                }
                ViewGroup parent = (ViewGroup) host.glView.getParent();
                if (parent != null) {
                    parent.removeView(host.glView);
                }
                return;
            }
            // Runs the command on the executor's thread and logs what it throws.
            case 12:
                try {
                    ((Runnable) this.b).run();
                } catch (Exception e) {
                    Log.e("Executor", "Background execution failure.", e);
                }
                return;
            default:
                return;
        }
    }
}
