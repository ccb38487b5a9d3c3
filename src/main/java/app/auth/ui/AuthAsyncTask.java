/*
 * Runs either a logout or an account authentication, chosen by mode. In logout mode (0) all the
 * work happens on the UI thread: onPreExecute blanks the shared account info and stored preference
 * keys, and onPostExecute unlocks and dismisses the dialog controller that is the target. In any
 * other mode the target must be a GameAccountManager. doInBackground reuses or refetches a token,
 * resolves the user id, caches both and returns an AuthCallbackResult that onPostExecute passes to
 * notifyFinish.
 */
package app.auth.ui;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import app.account.AccountInfo;
import app.account.AuthCallbackResult;
import app.account.GameAccountManager;
import common.AppLogger;

/**
 * AuthAsyncTask.
 * mode 0 はログアウト、それ以外は認証を行う。
 *
 */
public final class AuthAsyncTask extends AsyncTask<Void, Void, AuthCallbackResult> {
	/**
	 * Selects the branch in all three callbacks, and with it the type that target is cast to, so a
	 * mismatched mode and target fails with ClassCastException.
	 */
	public int mode;
	public final Object target;

	public AuthAsyncTask(final Object target, final int mode) {
		super();

		this.mode = mode;
		this.target = target;
	}

	/**
	 * Convenience constructor for authentication; mode 1 takes the non-logout path.
	 */
	public AuthAsyncTask(final GameAccountManager manager) {
		this(manager, 1);
	}

	@Override
	public final AuthCallbackResult doInBackground(final Void... params) {
		if (mode == 0) {
			return null;
		}

		final GameAccountManager manager = (GameAccountManager) target;
		try {
			manager.log("AuthAsyncTask doInBackground");

			manager.servers.prepare();

			// SharedPreferenceにトークンのキャッシュがある場合はそれを使う
			final SharedPreferences sp = manager.activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE);
			// Both cached values are keyed by account name, so each account has its own entries;
			// missing keys read as empty strings.
			String userId = sp.getString("ASOBIMOID_KEY" + manager.account.name, "");
			String userToken = sp.getString("ASOBIMOTOKEN_KEY" + manager.account.name, "");

			manager.log("Preferenses playhubId:" + userId + " , playhubToken:"
					+ (userToken.length() == 0 ? "" : "***"));

			// Preferencesにトークンがない、もしくは使えない場合は取得し直す
			if (userToken.length() == 0 || !GameAccountManager.checkAuthToken(manager, userToken)) {
				// If intent access is attempted, the task ends here with INTENT_ACCESS_PERMISSION
				// and no token is fetched.
				if  (GameAccountManager.tryIntentAccess(manager)) {
					return AuthCallbackResult.INTENT_ACCESS_PERMISSION;
				}

				manager.log("tryIntentAccessPermissionForAvoidKitKatBug");

				manager.log("get playhubToken Start");

				userToken = GameAccountManager.fetchAcsid(manager, "auth");

				manager.log("get playhubToken:"
						+ (userToken == null || userToken.length() == 0 ? userToken : "***"));

				// One retry with "reAuth" only when the "auth" fetch gave null or empty; a second
				// failure falls through to ERROR_GALNENIA_TOKEN below.
				if (userToken == null || userToken.length() == 0) {
					// 再認証
					userToken = GameAccountManager.fetchAcsid(manager, "reAuth");
				}
			}

			// 取得できない場合エラーとする
			if (userToken == null || userToken.length() == 0) {
				return AuthCallbackResult.ERROR_GALNENIA_TOKEN;
			}

			// トークンからIDを取得
			if (userId.length() == 0) {
				// A cached id is reused even when the token was just refetched; only an empty id
				// triggers the lookup.
				userId = manager.getUserIdByToken(userToken, "android");
			}
			// 取得できなかった場合アカウント紐付けエラーとする
			if (userId == null || userId.length() == 0) {
				return AuthCallbackResult.ERROR_GALNENIA_ID;
			}

			// Credentials go into the shared account info first, then are written back under the
			// same per-account keys they were read from.
			manager.accountInfo.setAndroidCredentials(userToken, userId);

			// トークンとIDを保存する
			final SharedPreferences.Editor spe = sp.edit();
			spe.putString("ASOBIMOTOKEN_KEY" + manager.account.name, userToken);
			spe.putString("ASOBIMOID_KEY" + manager.account.name, userId);
			spe.apply();

			manager.log("PlayhubID=" + userId);
			manager.log("PlayhubToken=***");

		} catch (OperationCanceledException e) {
			return AuthCallbackResult.ERROR_PERMISSION_CANCELLED;
		} catch (AuthenticatorException e) {
			// 認証失敗
			manager.log("AuthenticatorException:" + e);
			// A deleted account is recognised only by the exception text; any other
			// AuthenticatorException becomes ERROR_AUTH_UNKNOWN.
			if (e.toString().contains("AccountDeleted")) {
				return AuthCallbackResult.ERROR_ACCOUNT_DELETED;
			}

			return AuthCallbackResult.ERROR_AUTH_UNKNOWN;
		} catch (Exception e) {
			// その他はネットワークエラーとして扱う
			manager.log("AuthAsyncTaskError" + e);
			// Every other exception, including one from prepare or a preference read, is reported
			// as a network error.
			return AuthCallbackResult.ERROR_NETWORK;
		}

		return AuthCallbackResult.SUCCESS;
	}

	@Override
	public final void onPreExecute() {
		if (mode == 0) {
			// ログアウト: 保存しているアカウント情報を消去する
			final LoginDialogController host = (LoginDialogController) target;
			AppLogger.showProgress(host.activity);

			final GameAccountManager manager = GameAccountManager.getInstance();
			final AccountInfo info = manager.accountInfo;
			info.userId = "";
			info.userToken = "";
			info.mailAddress = "";
			info.password = "";
			info.loginType = "None";
			info.platform = "none";

			final SharedPreferences.Editor spe = manager.activity
					.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE).edit();
			// Only these five keys are removed; the per-account token and id entries and SAVE_KEY
			// stay stored.
			spe.remove("MAILADDRESS_KEY");
			spe.remove("PASSWORD_KEY");
			spe.remove("PASSWORDNUM_KEY");
			spe.remove("SELECTED_PLATFORM_KEY");
			spe.remove("ACCOUNT_KEY");
			spe.apply();

			AppLogger.showProgress(manager.activity);
			manager.onLoggedOut();
		}
	}

	@Override
	public final void onPostExecute(final AuthCallbackResult result) {
		if (mode == 0) {
			final LoginDialogController host = (LoginDialogController) target;
			AppLogger.hideProgress(host.activity);
			host.setLock(false);
			host.dismissDialog();
		} else {
			((GameAccountManager) target).notifyFinish(result);
		}
	}
}
