/*
 * Click handler for the sign-in dialog buttons; mode picks between closing the flow and opening
 * dialog 12 through the host.
 */
package app.search;

import android.view.View;

import app.account.GameAccountManager;
import app.auth.ui.BaseDialog;

/**
 * 認証ダイアログ の ボタン。1: 閉じる (×)、2: 登録メール送信 の お知らせ の OK (ログイン画面へ)
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public CloseClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // target must be a BaseDialog, or the cast throws.
        BaseDialog dialog = (BaseDialog) target;
        switch (mode) {
            case 1:
                // The dialog is dismissed first; the manager then forwards onCloseMenu to its
                // listener.
                dialog.host.dismissDialog();
                GameAccountManager.getInstance().closeMenu();
                return;
            // Any mode other than 1, including 2, ends up here.
            default:
                dialog.host.showDialog(12);
                return;
        }
    }
}
