/*
 * Holds what the permission dialog listeners use: the activity, a status callback built in the
 * constructor, and a task assigned later.
 */
package platform;

import android.app.Activity;

import com.galnenia.izanagiOfficial.UE3JavaApp;

import app.session.ApiClient;

public final class PermissionHelper {
    public final Activity activity;
    public ApiClient task;
    public StringCallback callback;

    public PermissionHelper(UE3JavaApp app) {
        this.activity = app;
        this.callback = new ApiClient(this, 19);
    }
}
