/*
 * Requests a password-reset mail for one address in the background and reports the outcome as
 * alerts. doInBackground rejects an invalid address locally, otherwise calls the API with the
 * manager's language and user id; any exception becomes NETWORK_ERROR. A progress indicator is
 * shown before the request and hidden after it. On success the controller is unlocked and dialog
 * type 12 is shown with a confirmation; any other result gets its own message and buttons.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import app.account.GameAccountManager;
import app.account.MailSendResult;
import app.session.ApiClient;
import common.AppLogger;

/**
 * ResetPasswordAsyncTask.
 *
 */
public final class ResetPasswordTask extends AsyncTask<Void, Void, MailSendResult> {
	public final LoginDialogController host;
	public final String mailAddress;

	public ResetPasswordTask(final LoginDialogController host, final String mailAddress) {
		super();

		this.host = host;
		this.mailAddress = mailAddress;
	}

	@Override
	public final MailSendResult doInBackground(final Void... params) {
		final GameAccountManager manager = GameAccountManager.getInstance();
		final String mailAddress = this.mailAddress;

		final MailSendResult result;
		try {
			manager.log("ResetPassword");
			// An invalid address returns before any request is made.
			if (!GameAccountManager.isValidMail(mailAddress)) {
				return MailSendResult.ERROR_MAIL;
			}

			result = ApiClient.requestPasswordReset(mailAddress, manager.language,
					manager.accountInfo.getUserId());
		} catch (Exception e) {
			if (manager.debugEnabled) {
				e.printStackTrace();
			}

			return MailSendResult.NETWORK_ERROR;
		}

		return result;
	}

	@Override
	public final void onPreExecute() {
		AppLogger.showProgress(host.activity);
	}

	@Override
	public final void onPostExecute(final MailSendResult result) {
		final LoginDialogController host = this.host;

		AppLogger.hideProgress(host.activity);
		if (result == MailSendResult.SUCCESS) {
			// Only success releases the lock here; error results leave it unchanged.
			host.setLock(false);
			host.showDialog(12);
			final Activity activity = host.activity;
			// Text id 21 is a format string whose placeholder receives the address the mail was
			// sent to.
			final String message = String.format(host.apiClient.getText(21), this.mailAddress);
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AppLogger.setErrorButton(host, builder);
			AppLogger.showAlert(builder, message);
		} else {
			final Activity activity = host.activity;
			final AlertDialog.Builder builder;
			final String message;

			AppLogger.log("createResetPasswordAlertDialog:" + result.toString());

			builder = new AlertDialog.Builder(activity);
			switch (result) {
			case ERROR_MAIL:
				// An invalid address also offers a resend button, and a missing account offers a
				// login button instead.
				message = host.apiClient.getMessage("MSG_ERROR_037");

				AppLogger.setErrorButton(host, builder);
				AppLogger.addResendButton(host.apiClient, host, builder);
				break;

			case ERROR_NOACCOUNT_20002:
				message = host.apiClient.getMessage("MSG_ERROR_035");

				AppLogger.setErrorButton(host, builder);
				AppLogger.addLoginButton(host.apiClient, host, builder);
				break;

			case ERROR_MAILSERVERTIMEOUT_20001:
				message = host.apiClient.getMessage("MSG_ERROR_036");

				AppLogger.setErrorButton(host, builder);
				break;

			case ERROR_MAIL_COUNT_40003:
				message = host.apiClient.getMessage("MSG_ERROR_041");

				AppLogger.setErrorButton(host, builder);
				break;

			case NETWORK_ERROR:
				message = host.apiClient.getMessage("MSG_ERROR_038");

				AppLogger.setErrorButton(host, builder);
				break;

			// Any other result shows an alert with an empty message and no added buttons.
			default:
				message = "";
				break;
			}

			AppLogger.showAlert(builder, message);
		}
	}
}
