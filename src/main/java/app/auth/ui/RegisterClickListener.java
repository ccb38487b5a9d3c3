/*
 * Handles the register dialog's two buttons. Index 0 opens the Q and A web view on the controller.
 * Any other index reads the mail, password and confirmation fields and starts an AuthTask with
 * code 1 under the controller lock.
 */
package app.auth.ui;

import android.view.View;

import common.AppLogger;

public final class RegisterClickListener implements View.OnClickListener {
	public final int index;

	public final RegisterDialog owner;

	public RegisterClickListener(RegisterDialog owner, int index) {
		super();
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
		case 0:
			this.owner.host.openQandAWebView();
			break;
		default:
			String registerMail;
			String registerPassword;
			String registerConfirm;

			AppLogger.log("SubmitBottunClicked");
			LoginDialogController submitHost = this.owner.host;
			registerMail = this.owner.mailField.getText().toString();
			registerPassword = this.owner.passwordField.getText().toString();
			registerConfirm = this.owner.confirmField.getText().toString();

			AppLogger.log("Resister Mail=" + registerMail);
			if (!submitHost.locked) {
				submitHost.setLock(true);
				// The address is stored on the controller before the task starts. NoticeDialog
				// reads it from there to build its message.
				submitHost.registerMailAddress = registerMail;
				new AuthTask(submitHost, registerMail, registerPassword,
						registerConfirm, 1).execute(new Void[0]);
			}
			break;
		}
	}
}
