/*
 * Owns the login UI: the dialog currently shown, the bitmaps every dialog is built from, a lock
 * flag and a scale factor for sizing. showDialog replaces the current dialog with one built for a
 * numeric type, the two web-view openers show a WebDialog, and tryLogin starts an AuthTask. The
 * lock gates showDialog, tryLogin and both openers; callers set it before background work, and the
 * tasks' completion code clears it.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import app.account.GameAccountManager;
import app.session.ApiClient;
import common.AppLogger;

/**
 * ログイン画面のGUI本体。
 *
 */
public final class LoginDialogController {
	public ApiClient apiClient;
	public Activity activity;
	public BaseDialog dialog = null;
	public WebDialog webView = null;

	public String registerMailAddress = "";
	/**
	 * While true, showDialog, tryLogin and both web-view openers return at once; only setLock
	 * changes it.
	 */
	public boolean locked;

	// 画面サイズ
	public float scale, density;

	// 画面に表示する画像データ
	public Bitmap backgroundImage = null;
	public Bitmap buttonAImage = null;
	public Bitmap buttonBImage = null;
	public Bitmap closeButtonImage = null;
	public Bitmap backImage = null;
	public Bitmap checkboxOffImage = null;
	public Bitmap checkboxOnImage = null;

	//ヘルプ用にURLをセット
	public String helpUrl = "http://playhub.example/";
	//お問い合わせ用のURL
	public String contactUrl = null;

	// 現在のダイアログの種別
	public int dialogType = 4;

	public final void showDialog(final int type) {
		// A call made while locked is dropped, not queued.
		if (locked) {
			return;
		}

		// Only one dialog is kept; the previous one is dismissed before its replacement is built.
		if (dialog != null) {
			dialog.dismiss();
		}

		// Scale is recomputed on each show, so a rotation since the last dialog is reflected in
		// scaleSize.
		updateScale();

		switch (type) {
		case 1:
			dialog = new StartMenuDialog(activity, this, backgroundImage, buttonAImage, buttonBImage,
					closeButtonImage);
			break;
		case 2:
			dialog = new RegisterDialog(activity, this, backgroundImage, buttonAImage,
					buttonBImage, closeButtonImage);
			break;
		case 3:
			dialog = new NoticeDialog(activity, this, backgroundImage, buttonAImage, closeButtonImage);
			break;
		case 4:
			dialog = new LoginDialog(activity, this, backgroundImage, buttonAImage,
					buttonBImage, closeButtonImage);
			// dialogType remembers whether the last login dialog came from type 4 or 7; type 12
			// reads it below.
			dialogType = 4;
			((LoginDialog) dialog).showLogoutButton = GameAccountManager.getInstance().accountInfo.loginType
					.equals("GalneniaAccount");
			((LoginDialog) dialog).showLoginButton = !GameAccountManager.getInstance().accountInfo.loginType
					.equals("GalneniaAccount");
			break;
		case 9:
			dialog = new MenuDialog(activity, this, backgroundImage, buttonAImage,
					closeButtonImage);
			((MenuDialog) dialog).loggedIn = GameAccountManager.getInstance().accountInfo.loginType
					.equals("GalneniaAccount");
			dialog.showCloseButton = Boolean.FALSE;
			break;
		case 6:
			dialog = new AccountDialog(activity, this, backgroundImage, buttonAImage, closeButtonImage);
			dialog.showCloseButton = Boolean.FALSE;
			break;
		case 7:
			dialog = new LoginDialog(activity, this, backgroundImage,
					buttonAImage, buttonBImage,
					closeButtonImage);
			dialog.showCloseButton = Boolean.FALSE;
			((LoginDialog) dialog).clearFieldsOnShow = true;
			((LoginDialog) dialog).showLogoutButton = true;
			((LoginDialog) dialog).showLoginButton = true;
			dialogType = 7;
			break;
		case 10:
			dialog = new EmailInputDialog(activity, this, backgroundImage,
					buttonAImage, closeButtonImage);
			dialog.showCloseButton = Boolean.FALSE;
			break;
		case 13:
			dialog = new AgreementDialog(activity, this, backgroundImage,
					buttonAImage, buttonBImage, closeButtonImage);
			dialog.showCloseButton = Boolean.FALSE;
			break;
		case 12:
			dialog = new LoginDialog(activity, this, backgroundImage,
					buttonAImage, buttonBImage,
					closeButtonImage);
			// Example: showing 7 and then 12 keeps the close button hidden, while 4 then 12 leaves
			// it at its default.
			if (dialogType == 7) {
				dialog.showCloseButton = Boolean.FALSE;
			}
			((LoginDialog) dialog).clearFieldsOnShow = true;
			((LoginDialog) dialog).showLogoutButton = true;
			((LoginDialog) dialog).showLoginButton = true;
			break;
		}
		// Every dialog is made non-cancelable, so the back key does not close it; it goes through
		// its own buttons or dismissDialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	public final void tryLogin(final String mailAddress, final String password, final boolean autoLogin) {
		AppLogger.log("TryLogin Mail=" + mailAddress);

		if (locked) {
			return;
		}

		setLock(true);
		// The lock is taken before the task starts, so a second tap cannot start a parallel login.
		new AuthTask(this, mailAddress, password, autoLogin, 0).execute();
	}

	public final void setLock(final boolean lock) {
		final GameAccountManager manager = GameAccountManager.getInstance();

		manager.log("setLock:" + lock);
		this.locked = lock;
	}

	public final void dismissDialog() {
		if (dialog == null) {
			return;
		}

		dialog.dismiss();
		dialog = null;
	}

	public final int scaleSize(final int size) {
		// Example: size 40 with density 2.0 and scale 1.2 gives 96 pixels; the cast truncates
		// toward zero.
		return (int) (size * density * scale);
	}

	public final void openContactWebView() {
		AppLogger.log("createWebViewContact");

		// An open web view or a held lock blocks a second one; opening one takes the lock.
		if (webView != null) {
			return;
		}
		if (locked) {
			return;
		}

		setLock(true);
		webView = new WebDialog(activity, this, backgroundImage,
				closeButtonImage, backImage, contactUrl);
		webView.show();
	}

	public final void openQandAWebView() {
		AppLogger.log("createWebViewQandA");

		if (webView != null) {
			return;
		}
		if (locked) {
			return;
		}

		setLock(true);
		webView = new WebDialog(activity, this, backgroundImage,
				closeButtonImage, backImage, helpUrl);
		webView.show();
	}


	public final void updateScale() {
		final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final Point size = new Point();
		final int dispWidth;
		final Configuration configuration = activity.getResources().getConfiguration();

		display.getSize(size);
		// Pixel width divided by density gives the width in density-independent units; density is
		// read here but never assigned in this class, so it must be set first.
		dispWidth = (int) (size.x / density);
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait example: 1080 px at density 3.0 is 360 units, so scale is 360 / 330, about
			// 1.09.
			scale = (float) dispWidth / 330;
		} else {
			// Landscape uses half the width times 1.5: 1920 px at density 3.0 is 640 units, giving
			// 640 / 2 / 330 * 1.5, about 1.45.
			scale = dispWidth / 2.0f / 330 * 1.5f;
		}
	}
}
