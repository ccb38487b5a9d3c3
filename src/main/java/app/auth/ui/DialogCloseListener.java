/*
 * Handles the WebDialog's buttons. Index 0 dismisses the dialog held by the controller, clears the
 * field and releases the lock. Any other index moves the web view back one page.
 */
package app.auth.ui;

import android.view.View;

import common.AppLogger;

public final class DialogCloseListener implements View.OnClickListener {
	public final int index;

	public final WebDialog owner;

	public DialogCloseListener(WebDialog owner, int index) {
		super();
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		LoginDialogController dialogHost;

		switch (index) {
		case 0:
			AppLogger.log("CloseBottunClicked");
			dialogHost = this.owner.host;
			// The null check means a repeated tap after closing neither dismisses again nor
			// unlocks again.
			if (dialogHost.webView != null) {
				dialogHost.webView.dismiss();
				dialogHost.webView = null;
				dialogHost.setLock(false);
			}
			break;
		default:
			this.owner.webView.goBack();
			break;
		}
	}
}
