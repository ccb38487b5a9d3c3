/*
 * Forwards battery broadcasts to the app's native callback. No case matches mode, so every
 * receiver takes the default branch.
 */
package model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galnenia.izanagiOfficial.UE3JavaApp;

/**
 * mode の番号に 依存する BroadcastReceiver
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final int mode;
    public final UE3JavaApp app;

    public BatteryReceiver(UE3JavaApp app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            // The percentage is level × 100 / scale. For example, level 45 with scale 50 reports
            // 90.0. A missing scale counts as 100, so the level is then passed through as it is.
            default:
                // ACTION_BATTERY_CHANGED: the level as a percentage of the scale
                app.NativeCallback_BatteryLevelChange(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100.0f / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                return;
        }
    }
}
