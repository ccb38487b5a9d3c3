/*
 * Handles both buttons of AccountDialog, told apart by index. Index 0 reads the account and
 * password fields and starts an UpdateMailTask through the controller. Any other index calls
 * showDialog(9) on the controller.
 */
package app.auth.ui;

import android.view.View;

public final class AccountClickListener implements View.OnClickListener {
	public final int index;

	public final AccountDialog owner;

	public AccountClickListener(AccountDialog owner, int index) {
		super();
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		String updateId, updatePassword;
		switch (index) {
		case 0:
			LoginDialogController updateHost = this.owner.host;
			updateId = this.owner.accountField.getText().toString();
			updatePassword = this.owner.passwordField.getText().toString();
			// Nothing starts while the controller is locked. The lock is set before the task runs,
			// so repeated taps start at most one task until something releases it.
			if (!updateHost.locked) {
				updateHost.setLock(true);
				(new UpdateMailTask(updateHost, updateId, updatePassword, 0)).execute(new Void[0]);
			}
			break;
		default:
			this.owner.host.showDialog(9);
			break;
		}
	}
}
