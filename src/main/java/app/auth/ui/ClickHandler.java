/*
 * Routes a MenuDialog button click by action code: 0 needs the menu's loggedIn flag and otherwise
 * reports ERROR_NOLOGIN, 1 opens dialog 6, and any other code reopens the host's current
 * dialogType.
 */
package app.auth.ui;

import android.view.View;

import app.account.RegisterResult;
import common.AppLogger;

public final class ClickHandler implements View.OnClickListener {
	public final int action;
	public final MenuDialog owner;

	@Override
	public final void onClick(View v) {
		int a = action;
		MenuDialog p = owner;
		switch (a) {
			case 0:
				if (!p.loggedIn) {
					LoginDialogController host = p.host;
					AppLogger.showRegisterError(RegisterResult.ERROR_NOLOGIN, host, host.activity);
				} else {
					p.host.showDialog(10);
				}
				break;
			case 1:
				p.host.showDialog(6);
				break;
			default:
				LoginDialogController host = p.host;
				host.showDialog(host.dialogType);
				break;
		}
	}

	public ClickHandler(MenuDialog owner, int action) {
		this.action = action;
		this.owner = owner;
	}
}
