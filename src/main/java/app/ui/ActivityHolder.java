package app.ui;

import android.app.Activity;

/**
 * ActionDialogListener の既定の action で 終了させる Activity
 */
public final class ActivityHolder {
    public final Activity activity;

    /**
     * A strong reference: the activity cannot be collected while this holder is reachable.
     */
    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
