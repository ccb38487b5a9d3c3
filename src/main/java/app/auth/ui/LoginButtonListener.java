/*
 * Maps each login-dialog button index to an action on its controller. Index 0 shows dialog type 9,
 * 1 opens the Q&A web view, 2 starts a logout task if the controller is unlocked, and any other
 * index logs in. The login path first records the save checkbox and removes the selected platform
 * from preferences, then chooses where the password comes from.
 */
package app.auth.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import app.account.GameAccountManager;
import common.AppLogger;

public final class LoginButtonListener implements View.OnClickListener {
	public final int buttonIndex;
	public final LoginDialog loginDialog;

	public LoginButtonListener(final LoginDialog loginDialog, final int buttonIndex) {
		this.buttonIndex = buttonIndex;
		this.loginDialog = loginDialog;
	}

	@Override
	public final void onClick(final View view) {
		final LoginDialog ui = loginDialog;
		final LoginDialogController host = ui.host;

		switch (buttonIndex) {
		case 0:
			host.showDialog(9);
			break;

		case 1:
			host.openQandAWebView();
			break;

		case 2:
			AppLogger.log("SubmitBottunClicked manager.tryLogout();");
			// Logout starts only when the controller is unlocked; the lock is released in
			// AuthAsyncTask.onPostExecute.
			if (!host.locked) {
				host.setLock(true);
				new AuthAsyncTask(host, 0).execute();
			}
			break;

		default:
			// ログインボタンが押された場合
			AppLogger.log("SubmitBottunClicked manager.tryLogin");

			final GameAccountManager manager = GameAccountManager.getInstance();
			final boolean save = ui.saveCheckBox.isChecked();

			// 保存チェックボックスの状態を保存
			final SharedPreferences sp = manager.activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE);
			final SharedPreferences.Editor spe = sp.edit();
			spe.putBoolean("SAVE_KEY", save);
			spe.apply();

			final String mailAddress = ui.accountField.getText().toString();

			// 選択されたプラットフォーム情報は破棄
			manager.log("clearSelectedPlatform");
			final SharedPreferences sp2 = manager.activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE);
			final SharedPreferences.Editor spe2 = sp2.edit();
			spe2.remove("SELECTED_PLATFORM_KEY");
			spe2.apply();

			// With clearOnLoad the typed password is sent with autoLogin true; otherwise the saved
			// password is sent and the field is ignored.
			if (ui.clearOnLoad) {
				final String password = ui.passwordField.getText().toString();
				host.tryLogin(mailAddress, password, true);
			} else {
				host.tryLogin(mailAddress, manager.getSavedPassword(), false);
			}
			break;
		}
	}
}
