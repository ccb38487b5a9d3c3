/*
 * Handles a dialog click by doing the step chosen by the action number and casting target to the
 * type that step needs, so action and target must be paired correctly when the listener is built.
 * Action 0 remembers the picked Google account and starts authentication, while the other actions
 * close a web view, open an outside page or store listing, or finish the activity and end the
 * process.
 */
package app.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.activity.TargetRunnable;

import app.auth.ui.AuthAsyncTask;
import app.ui.ActivityHolder;

import com.galnenia.izanagiOfficial.ActionRunnable;
import com.galnenia.izanagiOfficial.StartupTask;

/**
 * action の番号に 依存
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ActionDialogListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent;
        switch(this.action) {
            case 0:
                GameAccountManager host = ((GameAccountManager)target);
                // Only this branch uses the clicked index: which selects from host.accounts, so it
                // must lie within that array.
                host.account = host.accounts[which];
                host.log("Selected Account=" + host.account.name);
                SharedPreferences prefsAccount = host.activity.getSharedPreferences("GALNENIA_ACCOUNT",Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefsAccount.edit();
                editor.putString("ACCOUNT_KEY", host.account.name);
                // The saved name is what AccountTask reads later to skip the account chooser.
                editor.apply();

                AuthAsyncTask authTask = new AuthAsyncTask(host);
                authTask.execute();
                return;
            case 1:
                ((ActionRunnable)target).app.CloseWebView();
                return;
            case 2:
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://game-site.example"));
                ActionRunnable runnable = (ActionRunnable) target;
                runnable.app.startActivityForResult(intent, 1);
                runnable.app.finish();
                // finish and System.exit end the whole process, so the viewing intent must be
                // started before them.
                System.exit(0);
                return;
            case 3:
                intent = new Intent();
                intent.setData(Uri.parse("market://details?id=com.galnenia.izanagiOfficial"));
                intent.setAction("android.intent.action.VIEW");
                TargetRunnable holder = ((TargetRunnable)target);
                ((StartupTask)holder.target).app.startActivityForResult(intent, 1);
                ((StartupTask)holder.target).app.finish();
                System.exit(0);
                return;
            default:
                ((ActivityHolder)this.target).activity.finish();
                System.exit(0);
                return;
        }
    }
}
