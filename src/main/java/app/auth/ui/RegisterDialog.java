/*
 * Builds the registration form: a table of three input rows for mail address, password and
 * password confirmation, separated by spacer rows, with two footer buttons below. The three fields
 * are public so RegisterClickListener can read them on submit. The index 0 button opens the Q and
 * A web view, and the index 1 button submits the form. The fields are only set once buildContent
 * has run.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.search.InputField;
import common.AppLogger;

public final class RegisterDialog extends BaseDialog {
	public InputField mailField;
	public InputField passwordField;
	public InputField confirmField;

	/**
	 * Drawable for the submit button, made from the alternate bitmap.
	 */
	public final BitmapDrawable secondaryBackground;

	public RegisterDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap buttonImageAlt,
			Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		secondaryBackground = new BitmapDrawable(activity.getResources(), buttonImageAlt);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		mailField = new InputField(getOwnerActivity(), null);
		passwordField = new InputField(getOwnerActivity(), null);

		TableLayout inputTable = new TableLayout(getOwnerActivity());
		TableRow mailRow = AppLogger.createInputRow(3, 3,
				mailField, host,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
				getOwnerActivity());
		inputTable.addView(mailRow);

		// Empty row whose minimum height of 8 scaled units spaces the inputs apart.
		TableRow spacerRow = new TableRow(getOwnerActivity());
		inputTable.addView(spacerRow);
		spacerRow.setMinimumHeight(host.scaleSize(8));

		// Both password rows use the password input type, so their text is masked.
		TableRow passwordRow = AppLogger.createInputRow(5, 4,
				passwordField, host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getOwnerActivity());
		inputTable.addView(passwordRow);

		TableRow spacerRow2 = new TableRow(getOwnerActivity());
		inputTable.addView(spacerRow2);
		spacerRow2.setMinimumHeight(host.scaleSize(8));

		confirmField = new InputField(getOwnerActivity(), null);
		TableRow confirmRow = AppLogger.createInputRow(42, 4,
				confirmField, host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getOwnerActivity());
		inputTable.addView(confirmRow);

		// Added without layout params. The padding adds 5 scaled units above the first row.
		layout.addView(inputTable);
		inputTable.setPadding(0, host.scaleSize(5), 0, 0);

		AppLogger.addFooterButton(layout,
				AppLogger.createButton(11, background, new RegisterClickListener(this, 0), host, getOwnerActivity()),
				host);

		// The submit button takes the extra footer slot, and the index 0 button takes the main
		// footer slot.
		AppLogger.addExtraFooterButton(layout,
				AppLogger.createButton(8, secondaryBackground, new RegisterClickListener(this, 1), host, getOwnerActivity()),
				host);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
