/*
 * Builds the account dialog's body inside the layout BaseDialog supplies: an instruction line at
 * the top, the account and password inputs centred below it, and two buttons pinned to the bottom
 * corners. Both buttons use AccountClickListener, told apart by index. Index 0, the left button,
 * reads accountField and passwordField back from this dialog and submits them. Index 1, the right
 * button, takes the listener's default branch. The two fields are created in buildContent, so they
 * are null until it has run.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.FocusChangeDispatcher;
import app.search.InputField;
import common.AppLogger;

public final class AccountDialog extends BaseDialog {
	public InputField accountField;
	public InputField passwordField;

	/**
	 * Drawable for the right button, made from the same bitmap as background so that each button
	 * holds its own drawable object.
	 */
	public final BitmapDrawable cancelBackground;

	public AccountDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		// background is inherited from BaseDialog and is filled here, after the super call, from
		// the button bitmap.
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		cancelBackground = new BitmapDrawable(activity.getResources(), buttonImage);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		TextView instructionText = new TextView(getOwnerActivity());
		instructionText.setText(host.apiClient.getText(37));
		// Text size is in raw pixels. It is the shared AppLogger size passed through
		// host.scaleSize, and every size and margin below is scaled the same way.
		instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		instructionText.setTextColor(Color.argb(255, 240, 240, 240));
		RelativeLayout.LayoutParams instructionParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, host.scaleSize(60));
		instructionParams.topMargin = host.scaleSize(5);
		instructionParams.leftMargin = host.scaleSize(0);
		instructionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(instructionText, instructionParams);

		accountField = new InputField(getOwnerActivity(), null);
		passwordField = new InputField(getOwnerActivity(), null);

		// createAccountInputs takes both fields and returns the one view that is added to this
		// layout for the inputs.
		View inputs = AppLogger.createAccountInputs(accountField, passwordField, host, getOwnerActivity());
		// Password focus changes go to a FocusChangeDispatcher built with this dialog and code 2.
		// LoginDialog passes code 1 for its own password field.
		passwordField.setOnFocusChangeListener(new FocusChangeDispatcher(this, 2));

		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		inputParams.topMargin = host.scaleSize(90);
		inputParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(inputs, inputParams);
		// Id 1 lets RelativeLayout rules in this layout refer to the inputs view.
		inputs.setId(1);

		Button okButton = new Button(getOwnerActivity());
		okButton.setPadding(0, 0, 0, 0);
		okButton.setText(host.apiClient.getText(14));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		okButton.setTextColor(Color.argb(255, 15, 15, 15));
		okButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), Color.argb(255, 240, 240, 240));
		okButton.setBackground(background);
		// Index 0 makes the listener read both fields and start the update task under the
		// controller lock.
		okButton.setOnClickListener(new AccountClickListener(this, 0));
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(host.scaleSize(90), host.scaleSize(30));
		// Fixed size of 90 by 30 scaled units, placed 30 in from the left edge and 5 up from the
		// bottom. The cancel button mirrors this on the right side.
		okParams.alignWithParent = true;
		okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		okParams.leftMargin = host.scaleSize(30);
		okParams.bottomMargin = host.scaleSize(5);
		layout.addView(okButton, okParams);

		Button cancelButton = new Button(getOwnerActivity());
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setText(host.apiClient.getText(12));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		cancelButton.setTextColor(Color.argb(255, 15, 15, 15));
		cancelButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), Color.argb(255, 240, 240, 240));
		cancelButton.setBackground(cancelBackground);
		// Index 1 reaches the listener's default branch, which only calls showDialog(9) on the
		// host.
		cancelButton.setOnClickListener(new AccountClickListener(this, 1));
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				host.scaleSize(90), host.scaleSize(30));
		cancelParams.alignWithParent = true;
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cancelParams.rightMargin = host.scaleSize(30);
		cancelParams.bottomMargin = host.scaleSize(5);
		layout.addView(cancelButton, cancelParams);
	}
}
