/*
 * Performs either a mail-address change (mode 0, target a LoginDialogController) or a
 * mail-and-password login (other modes, target a GameAccountManager), returning a RegisterResult
 * or LoginResult typed as Enum. The change path hashes the password once with the saved old
 * address and once with the new one, then sends both with the platform read from preferences.
 * onPostExecute casts the result back by mode. Success shows dialog type 12 with a notice or
 * notifies the manager; failure shows an alert chosen by result.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;
import app.account.AuthCallbackResult;
import app.account.GameAccountManager;
import app.account.LoginResult;
import app.account.RegisterResult;
import app.session.ApiClient;
import common.AppLogger;
import common.ErrorButtonListener;

/**
 * mode 0 はメールアドレス変更、それ以外はログインを行う。
 */
public final class UpdateMailTask extends AsyncTask<Void, Void, Enum<?>> {
	/**
	 * Fixes both the target type and the result enum type for all three callbacks.
	 */
	public final int mode;
	public final Object target;
	public final String mailAddress;
	public final String password;

	public UpdateMailTask(final Object target, final String mailAddress, final String password, final int mode) {
		super();

		this.mode = mode;
		this.target = target;
		this.mailAddress = mailAddress;
		this.password = password;
	}

	@Override
	public final Enum<?> doInBackground(final Void... params) {
		if (mode == 0) {
			final GameAccountManager manager = GameAccountManager.getInstance();
			final String password = this.password;
			final String mailAddress = this.mailAddress;

			final RegisterResult result;
			try {
				manager.log("updateMailaddress");
				// An invalid new address returns ERROR_MAIL without calling the API.
				if (!GameAccountManager.isValidMail(mailAddress)) {
					return RegisterResult.ERROR_MAIL;
				}

				final String oldMailAddress = manager.getSavedMailAddress();
				// The same plain password is hashed with each address, giving one value for the
				// old credentials and one for the new.
				final String oldPasswordWithHashKey = GameAccountManager.hashPassword(oldMailAddress, password);
				final String newPasswordWithHashKey = GameAccountManager.hashPassword(mailAddress, password);

				final SharedPreferences sp = manager.activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE);
				// Only a stored "ios" selection sends ios; any other value, including a missing
				// key, sends android.
				final String platform = sp.getString("SELECTED_PLATFORM_KEY", "").equals("ios") ? "ios" : "android";

				result = ApiClient.updateMailAddress(manager.accountInfo.getUserId(),
						manager.language, mailAddress, oldMailAddress, oldPasswordWithHashKey,
						newPasswordWithHashKey, platform);
			} catch (Exception e) {
				if (manager.debugEnabled) {
					e.printStackTrace();
				}

				// Any exception is reported with the same ERROR_MAIL result as an invalid address.
				return RegisterResult.ERROR_MAIL;
			}

			return result;
		} else {
			GameAccountManager manager = (GameAccountManager) target;

			// Exceptions thrown by login are not caught in this branch.
			final LoginResult result = manager.login(mailAddress, password, false);
			return result;
		}
	}

	@Override
	public final void onPreExecute() {
		// Login mode shows no progress indicator.
		if (mode == 0) {
			final LoginDialogController host = (LoginDialogController) target;
			AppLogger.showProgress(host.activity);
		}
	}

	@Override
	public final void onPostExecute(final Enum<?> res) {
		if (mode == 0) {
			final LoginDialogController host = (LoginDialogController) target;
			final RegisterResult result = (RegisterResult) res;
			AppLogger.hideProgress(host.activity);

			if (result == RegisterResult.SUCCESS) {
				// As in the reset flow, only success releases the lock; failures go to
				// showRegisterError.
				host.setLock(false);
				host.showDialog(12);
				final Activity activity = host.activity;
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				AppLogger.setErrorButton(host, builder);
				AppLogger.showAlert(builder, host.apiClient.getText(38));
			} else {
				AppLogger.showRegisterError(result, host, host.activity);
			}
		} else {
			final LoginResult result = (LoginResult) res;
			GameAccountManager manager = (GameAccountManager) target;
			manager.log("LoginResult = " + result.toString());

			// notifyFinish is called on the singleton, not on target.
			if (result == LoginResult.SUCCESS) {
				GameAccountManager.getInstance().notifyFinish(AuthCallbackResult.SUCCESS);

				if (manager.debugEnabled) {
					// テスト用
					Toast.makeText(manager.activity, "debugauth:" + "authAccount,version:"
								+ "3.6.0" + ",playhubId:"
								+ manager.accountInfo.getUserId(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A failed login only shows an alert; notifyFinish is not called on this path.
				final Activity activity = manager.activity;
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Error alerts use the manager's dialogController as host, so it must be set before
				// a failed login reaches this point.
				final LoginDialogController host = manager.dialogController;
				final String message;

				switch (result) {
				case ERROR_MAIL:
					message = host.apiClient.getMessage("MSG_ERROR_004");

					AppLogger.setErrorTitle(host.apiClient, builder);
					AppLogger.addLoginButton(host.apiClient, host, builder);
					// This case and ERROR_PASS_OVER also block cancelling the alert, so a button
					// must be used.
					builder.setCancelable(false);
					break;

				case ERROR_PASS:
					message = host.apiClient.getMessage("MSG_ERROR_006");
					AppLogger.addCloseButton(host, builder);
					break;

				case ERROR_ACCOUNT:
					message = host.apiClient.getMessage("MSG_ERROR_007");

					AppLogger.addCloseButton(host, builder);
					AppLogger.addContactButton(host.apiClient, host, builder);
					break;

				case ERROR_PASS_OVER:
					message = host.apiClient.getMessage("MSG_ERROR_008");

					AppLogger.addCloseButton(host, builder);
					// ERROR_PASS_OVER adds a second button, labelled by text id 11, whose listener
					// receives the controller and 6.
					builder.setNegativeButton(host.apiClient.getText(11),
							new ErrorButtonListener(host, 6));
					builder.setCancelable(false);
					break;

				case ERROR_PASS_OVER_COUNT:
					message = host.apiClient.getMessage("MSG_ERROR_009");
					AppLogger.addCloseButton(host, builder);
					break;

				case INVALID_USER:
					message = host.apiClient.getMessage("MSG_ERROR_010");

					AppLogger.addCloseButton(host, builder);
					AppLogger.addContactButton(host.apiClient, host, builder);
					break;

				// Unlisted results show an empty message with no added buttons.
				default:
					message = "";
					break;
				}

				AppLogger.showAlert(builder, message);
			}
		}
	}
}
