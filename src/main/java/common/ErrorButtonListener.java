/*
 * Runs one alert action for both a button press and a cancel. onClick forwards to onCancel, which
 * first unlocks the host and then acts by mode.
 */
package common;

import android.content.DialogInterface;

import app.account.AuthCallbackResult;
import app.account.GameAccountManager;
import app.auth.ui.LoginDialogController;

/**
 * 認証ダイアログ の アラート の ボタン と キャンセル。どの mode も ロック を 解除する。
 * 0: 閉じるだけ、1: ログイン画面 (7)、2/3: ログイン成功 を 通知、4: ログイン画面 (7) と お問い合わせ、5: ヘルプ、6: ログイン画面 (7) と ヘルプ
 */
public final class ErrorButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final int mode;
    public final LoginDialogController host;

    public ErrorButtonListener(LoginDialogController host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        onCancel(dialog);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The unlock runs for every mode, including 0 and any unknown mode, before any follow-up
        // action.
        host.setLock(false);
        switch (mode) {
            case 1:
                host.showDialog(7);
                return;
            case 2:
            case 3:
                GameAccountManager.getInstance().notifyFinish(AuthCallbackResult.SUCCESS);
                return;
            case 4:
                host.showDialog(7);
                host.openContactWebView();
                return;
            // Mode 6 falls through into 5: it shows dialog 7, then opens the help web view.
            case 6:
                host.showDialog(7);
            case 5:
                host.openQandAWebView();
                return;
            default:
                return;
        }
    }
}
