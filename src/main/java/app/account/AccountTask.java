/*
 * Runs one account step chosen by the action number given at construction, working on the
 * GameAccountManager passed in. Action 0 picks a login dialog from the saved mail and password,
 * and action 1 shows another dialog. Action 2 re-sends the saved credentials through
 * UpdateMailTask, or else falls back to Google sign-in using the saved account name or the system
 * account chooser. Any other action reports that no Google account could be found.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.auth.ui.AuthAsyncTask;
import app.auth.ui.LoginDialogController;
import app.auth.ui.UpdateMailTask;

/**
 * その他のアカウントタスク
 */
public final class AccountTask implements Runnable {
    public final int action;
    public final GameAccountManager host;

    public AccountTask(GameAccountManager host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                String mail = "";
                String pass = "";
                // If a getter returns null, length() throws a NullPointerException, which is
                // caught below, so no dialog is shown and the stack trace prints only when
                // debugEnabled is set.
                try {
                    int len;
                    mail = host.getSavedMailAddress();
                    pass = host.getSavedPassword();
                    len = mail.length();

                    // 保存済みのメールとパスワードの有無で表示するダイアログを切り替える
                    LoginDialogController controller = host.dialogController;
                    if (len > 0 && pass.length() > 0) {
                        controller.showDialog(4);
                    } else {
                        controller.showDialog(1);
                    }
                    return;
                } catch (Exception e) {
                    if (host.debugEnabled) e.printStackTrace();
                }
                return;

            case 1:
                try {
                    host.dialogController.showDialog(13);
                } catch (Exception e) {
                    if (host.debugEnabled) e.printStackTrace();
                }
                return;

            case 2:
                String mailAd = host.getSavedMailAddress();
                String pw = host.getSavedPassword();
                host.log("cached mail=" + mailAd);
                // Only whether a password exists is logged, never its text; this null check does
                // not cover the length tests below, which need both values non-null.
                host.log("cached pass=" + (pw != null && pw.length() > 0 ? "****" : ""));

                if (mailAd.length() > 0 && pw.length() > 0) {
                    UpdateMailTask task = new UpdateMailTask(host, mailAd, pw, 1);
                    task.execute();
                } else {

                    // 保存済みのGoogleアカウント名をPrefsから取得
                    SharedPreferences prefsAccount = host.activity.getSharedPreferences("GALNENIA_ACCOUNT", Activity.MODE_PRIVATE);
                   String accountName = prefsAccount.getString("ACCOUNT_KEY","");

                    host.accountManager = AccountManager.get(host.activity);

                    // An empty stored name means no account was chosen before, so the system
                    // chooser opens offering only accounts of type com.google, and its result
                    // returns to the activity's onActivityResult under request code 1002.
                    if(accountName ==null || accountName.equals("")) {
                        String[] types = {"com.google"};

                        host.accountManager = AccountManager.get(host.activity);
                        Intent chooseAccountIntent = AccountManager.newChooseAccountIntent(null, null, types, "", "", null, null);
                        if (chooseAccountIntent != null) {
                            host.activity.startActivityForResult(chooseAccountIntent, 1002);
                        }
                    }
                    else{
                        // Reuses the remembered name as a Google account and authenticates on the
                        // thread pool executor, so the task can run alongside other AsyncTasks
                        // instead of queuing behind them.
                        host.account = new Account(accountName, "com.google");
                        AuthAsyncTask authTask = new AuthAsyncTask(host);
                        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;

            default:
                host.notifyFinish(AuthCallbackResult.ERROR_CANT_FIND_GOOGLE_ACCOUNT);
                return;
        }
    }
}
