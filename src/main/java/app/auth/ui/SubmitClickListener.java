/*
 * Handles the email dialog's buttons. Index 0 takes the typed address and starts a
 * ResetPasswordTask. Any other index logs and calls showDialog(9) on the controller.
 */
package app.auth.ui;

import android.view.View;

import common.AppLogger;

public final class SubmitClickListener implements View.OnClickListener {
	public final int index;

	public final EmailInputDialog owner;

	public SubmitClickListener(EmailInputDialog owner, int index) {
		super();
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
		case 0:
			LoginDialogController controller = this.owner.host;
			String mailText = this.owner.emailField.getText().toString();
			// Ignored while the controller is locked, so repeated taps start only one task.
			if (!controller.locked) {
				controller.setLock(true);
				new ResetPasswordTask(controller, mailText).execute(new Void[0]);
			}
			break;
		default:
			AppLogger.log("SubmitBottunClicked");
			this.owner.host.showDialog(9);
			break;
		}
	}
}
