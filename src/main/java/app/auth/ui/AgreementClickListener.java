/*
 * Reacts to the three agreement-dialog buttons by index. Index 0 opens a WebDialog and keeps it in
 * the controller's webView field. Index 1 closes this dialog and calls showDialog(13). Index 2
 * closes it, stores the time of agreement as formatted text in shared preferences, then posts
 * AccountTask with code 2 to the UI thread.
 */
package app.auth.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.account.GameAccountManager;
import app.account.AccountTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AgreementClickListener implements View.OnClickListener {
	public final int index;

	public final AgreementDialog owner;

	public AgreementClickListener(AgreementDialog owner, int index) {
		super();
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
		case 0:
			LoginDialogController host = this.owner.host;
			// Only one WebDialog exists at a time. Nothing happens if one is already held or if
			// the controller is locked. DialogCloseListener clears webView and releases the lock
			// when that dialog is closed.
			if (host.webView != null) {
				break;
			}
			if (host.locked) {
				break;
			}
			host.setLock(true);
			WebDialog dialog = new WebDialog(host.activity, host, host.backgroundImage, host.closeButtonImage, host.backImage, null);
			host.webView = dialog;
			dialog.show();
			break;
		case 1:
			this.owner.host.dismissDialog();
			this.owner.host.showDialog(13);
			break;
		default:
			this.owner.host.dismissDialog();
			// 同意時刻を保存
			GameAccountManager manager = GameAccountManager.getInstance();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
			Date date = new Date(System.currentTimeMillis());
			// Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory preferences at once and
			// writes them to disk in the background, so the call does not block the UI thread.
			SharedPreferences.Editor editor = manager.activity.getSharedPreferences("GALNENIA_ACCOUNT", 0).edit();
			editor.putString("AGREETIME_KEY", format.format(date));
			editor.apply();
			manager.log("同意時刻：" + format.format(date));
			GameAccountManager manager2 = GameAccountManager.getInstance();
			manager2.activity.runOnUiThread(new AccountTask(manager2, 2));
			break;
		}
	}
}
