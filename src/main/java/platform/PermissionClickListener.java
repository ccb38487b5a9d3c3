/*
 * Reacts to a button of the storage-permission dialog. The outcome is fixed by the which value
 * given to the constructor; the dialog's own which argument is ignored.
 */
package platform;

import android.content.DialogInterface;

import com.galnenia.izanagiOfficial.R;
import com.galnenia.izanagiOfficial.StartupTask;
import androidx.core.app.ActivityCompat;

import app.session.ApiClient;
import common.AppLogger;

// Permission-dialog button listener. Switch dispatches:
//   0 = positive button: log, request WRITE/READ external storage
//   default = negative button: log, show NoSDCardPermission message
public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final PermissionHelper helper;

    public PermissionClickListener(PermissionHelper helper, int which) {
        this.which = which;
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.which) {
            case 0: {
                PermissionHelper helper = this.helper;
                // Reports the choice through helper.callback before acting on it.
                helper.callback.onResult("PermissionCheck PositiveButton Select");
                String[] perms = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                };
                // Request code 11 identifies this request in the activity's permission-result
                // callback.
                ActivityCompat.requestPermissions(helper.activity, perms, 11);
                break;
            }
            default: {
                PermissionHelper helper = this.helper;
                helper.callback.onResult("PermissionCheck NativeButton Select");
                // PermissionHelper's constructor does not set task. It must be assigned, with a
                // StartupTask as its target, before this branch runs.
                ApiClient task = helper.task;
                // Shows the NoSDCardPermission message using the StartupTask app's handler and
                // activity.
                AppLogger.showErrorDialog(R.string.NoSDCardPermission, false, ((StartupTask) task.target).app.handler, ((StartupTask) task.target).app.activity);
                break;
            }
        }
    }
}
