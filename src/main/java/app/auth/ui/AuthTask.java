/*
 * Runs a login or a mail-account registration off the UI thread and reports the outcome through
 * dialogs built on the host controller's activity. onPreExecute shows a progress indicator.
 * doInBackground calls GameAccountManager or ApiClient and returns an enum. onPostExecute hides
 * the progress and maps that enum to a message and buttons. The mode field picks the branch in all
 * three methods, and the type of extra depends on it: a Boolean passed to login when mode is 0,
 * otherwise the confirmation password as a String.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.session.ApiClient;
import app.account.AccountInfo;
import app.account.GameAccountManager;
import app.account.LoginResult;
import app.account.RegisterCheckResult;
import common.AppLogger;
import common.EnumSwitchMaps;
import common.ErrorButtonListener;

// Mode 0 logs in; any other mode registers a new account.
public final class AuthTask extends AsyncTask<Void, Void, Object> {
	public final String loginId;
	public final String password;
	public final Object extra;
	public final int mode;
	public final LoginDialogController host;

	@Override
	public final void onPostExecute(Object result) {
		// The cast in each branch must match what doInBackground returned for the same mode:
		// LoginResult for 0, RegisterCheckResult otherwise.
		switch (mode) {
		case 0: {
			LoginResult loginResult = (LoginResult) result;
			AppLogger.log("login2 result=" + loginResult.toString());
			AppLogger.hideProgress(host.activity);
			String toastMessage = "";
			Activity activity = host.activity;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Case labels are switch-map indices, not enum ordinals.
			switch (EnumSwitchMaps.LOGIN_RESULT[loginResult.ordinal()]) {
				case 1:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_011");
					AppLogger.setErrorButton(host, builder);
					AppLogger.addRetryButton(host.apiClient, host, builder);
					break;

				case 2:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_012");
					AppLogger.setErrorButton(host, builder);
					break;

				case 3:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_013");
					AppLogger.setErrorButton(host, builder);
					AppLogger.addHelpButton(host.apiClient, host, builder);
					break;

				case 4:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_014");
					AppLogger.setErrorButton(host, builder);
					// A second button labelled with text 11 is added, and the alert is made
					// non-cancelable so the user has to pick a button; register cases 6 and 7 do
					// the same.
					builder.setNegativeButton(host.apiClient.getText(11), new ErrorButtonListener(host, 5));
					builder.setCancelable(false);
					break;

				case 5:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_015");
					AppLogger.setErrorButton(host, builder);
					break;

				case 6:
					toastMessage = host.apiClient.getMessage("MSG_ERROR_016");
					AppLogger.setErrorButton(host, builder);
					AppLogger.addHelpButton(host.apiClient, host, builder);
					break;

				// Only success dismisses the host's dialog before alerting, and both its OK button
				// and a cancel go through ErrorButtonListener, each with its own code.
				case 7:
					host.dismissDialog();
					toastMessage = host.apiClient.getMessage("MSG_LOGIN_SUCCESS");
					builder.setPositiveButton("OK", new ErrorButtonListener(host, 3));
					builder.setOnCancelListener(new ErrorButtonListener(host, 2));
					break;

				// An unmapped result still reaches showAlert below, with an empty message and no
				// buttons set here.
				default:
					break;
			}
			AppLogger.showAlert(builder, toastMessage);
			GameAccountManager manager = GameAccountManager.getInstance();
			// The debug toast appears after the alert for every login result, failures included.
			if (manager.debugEnabled) {
				Activity activity1 = host.activity;
				String debugString = "debugauth:Account,version:3.6.0,examplecoId:" + GameAccountManager.getInstance().accountInfo.getUserId();
				Toast.makeText(activity1, debugString, Toast.LENGTH_LONG).show();
			}
			break;
		}

		default: {
			RegisterCheckResult regResult = (RegisterCheckResult) result;
			AppLogger.hideProgress(host.activity);
			// Success unlocks the host and opens dialog 3 instead of raising an alert.
			if (regResult == RegisterCheckResult.SUCCESS) {
				host.setLock(false);
				host.showDialog(3);
			} else {
				String statusMessage = "";
				Activity activity2 = host.activity;
				AppLogger.log("createRegisterAlertDialog:" + regResult.toString());
				AlertDialog.Builder builder1 = new AlertDialog.Builder(activity2);
				// Case labels are switch-map indices, not enum ordinals.
				switch (EnumSwitchMaps.REGISTER_CHECK_RESULT[regResult.ordinal()]) {
					case 1:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_017");
						AppLogger.setErrorButton(host, builder1);
						break;

					case 2:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_018");
						AppLogger.setErrorButton(host, builder1);
						break;

					case 3:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_019");
						AppLogger.setErrorButton(host, builder1);
						break;

					case 4:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_020");
						AppLogger.setErrorButton(host, builder1);
						AppLogger.addRetryButton(host.apiClient, host, builder1);
						break;

					case 5:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_021");
						AppLogger.setErrorButton(host, builder1);
						break;

					case 6:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_022");
						AppLogger.setErrorButton(host, builder1);
						builder1.setNegativeButton(host.apiClient.getText(11), new ErrorButtonListener(host, 5));
						builder1.setCancelable(false);
						break;

					case 7:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_023");
						AppLogger.setErrorButton(host, builder1);
						builder1.setNegativeButton(host.apiClient.getText(11), new ErrorButtonListener(host, 5));
						builder1.setCancelable(false);
						break;

					case 8:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_024");
						AppLogger.setErrorButton(host, builder1);
						break;

					case 9:
						statusMessage = host.apiClient.getMessage("MSG_ERROR_039");
						AppLogger.setErrorButton(host, builder1);
						break;

					default:
						break;
				}
				AppLogger.showAlert(builder1, statusMessage);
			}
			break;
		}
		}
	}

	@Override
	public final Object doInBackground(Void[] params) {
		switch (mode) {
		case 0:
			// extra must be a Boolean here; any other type throws ClassCastException on the worker
			// thread.
			return GameAccountManager.getInstance().login(loginId, password, (Boolean) extra);

		default: {
			GameAccountManager manager = GameAccountManager.getInstance();
			String confirmPassword = (String) extra;
			AccountInfo accountInfo = manager.accountInfo;
			RegisterCheckResult checkResult;
			// Any exception thrown inside, including one from registerMailAccount, becomes
			// NETWORK_ERROR; the early returns skip checkResult entirely.
			try {
				manager.log("registerAccount");
				// Checks run in a fixed order: matching confirmation, mail format, character set,
				// byte length, then the network call, and the first failure decides the result.
				if (!password.equals(confirmPassword)) {
					checkResult = RegisterCheckResult.ERROR_PASSWORD_NOSAME;
				} else {
					if (GameAccountManager.isValidMail(loginId)) {
						// The password may only hold ASCII letters and digits and needs at least one of each.
						boolean validChars = true;
						boolean hasDigit = false;
						boolean hasLetter = false;
						for (int index = 0; index < password.length(); index++) {
							char ch = password.charAt(index);
							if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
								validChars = false;
								break;
							}
							// Once the set test has passed, any character up to '9' is a digit and
							// any from 'A' up is a letter, because digits sort below both letter
							// ranges. For example "abc1" sets both flags, while "abcd" leaves
							// hasDigit false and returns ERROR_PASSWORD_CHARS.
							if (ch <= '9') {
								hasDigit = true;
							}
							if (ch >= 'A') {
								hasLetter = true;
							}
						}
						if (!(validChars && hasDigit && hasLetter)) {
							manager.log("digitAlphabetCheckComplex\u3000Err");
							return RegisterCheckResult.ERROR_PASSWORD_CHARS;
						}
						// Only ASCII letters and digits reach this point, so under Android's UTF-8
						// default the byte count equals the character count: "abc1" (4) passes,
						// and a password of 3 or 33 characters fails.
						int length = password.getBytes().length;
						if (!(length >= 4 && length <= 32)) {
							manager.log("stringLengthCheck(pass, 4, 32\uff09\u3000Err");
							return RegisterCheckResult.ERROR_PASSWORD_CHARCOUNT;
						}
						String encodedPassword = GameAccountManager.hashPassword(loginId, password);
						String accountId = accountInfo.getUserId();
						String deviceId;
						// Platforms other than "android" and "ios" identify the device by
						// terminalId; those two use userToken.
						if (!accountInfo.platform.equals("android") && !accountInfo.platform.equals("ios")) {
							deviceId = accountInfo.terminalId;
						} else {
							deviceId = accountInfo.userToken;
						}
						String langCode = manager.language;
						// The result is returned as is, and onPostExecute casts it to
						// RegisterCheckResult.
						return ApiClient.registerMailAccount(loginId, encodedPassword, accountId, deviceId, langCode);
					}
					manager.log("mailAddressCheck\u3000Err");
					checkResult = RegisterCheckResult.ERROR_CHECKMAILERROR;
				}
			} catch (Exception e) {
				if (manager.debugEnabled) {
					e.printStackTrace();
				}
				checkResult = RegisterCheckResult.NETWORK_ERROR;
			}
			return checkResult;
		}
		}
	}

	@Override
	public final void onPreExecute() {
		// Both modes show the same progress indicator, which onPostExecute hides before showing
		// any result.
		switch (mode) {
		case 0:
			AppLogger.showProgress(host.activity);
			return;
		default:
			AppLogger.showProgress(host.activity);
			return;
		}
	}

	/**
	 * Stores the request; after this the task only reads these fields.
	 */
	AuthTask(LoginDialogController host, String loginId, String password, Object extra, int mode) {
		this.mode = mode;
		this.host = host;
		this.loginId = loginId;
		this.password = password;
		this.extra = extra;
	}
}
