/*
 * Builds a dialog that asks for one mail address. It shows an instruction line at the top, a
 * single email row in a table raised above the bottom edge, and submit and cancel buttons in the
 * lower corners. SubmitClickListener index 0 reads emailField and starts a ResetPasswordTask under
 * the controller lock. Index 1 calls showDialog(9). emailField is only set once buildContent has
 * run.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.search.InputField;
import common.AppLogger;

public final class EmailInputDialog extends BaseDialog {
	public InputField emailField;
	/**
	 * Drawable for the cancel button, made from the same bitmap as background so that each button
	 * has its own drawable object.
	 */
	public final BitmapDrawable cancelBackground;

	public EmailInputDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		cancelBackground = new BitmapDrawable(activity.getResources(), buttonImage);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		TextView instructionText = new TextView(getOwnerActivity());
		instructionText.setText(host.apiClient.getText(13));
		instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		instructionText.setTextColor(Color.argb(255, 240, 240, 240));
		RelativeLayout.LayoutParams instructionParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, host.scaleSize(60));
		instructionParams.topMargin = host.scaleSize(10);
		instructionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(instructionText, instructionParams);

		TableLayout emailContainer  = new TableLayout(getOwnerActivity());
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.alignWithParent = true;
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// A bottom margin of 65 lifts the row clear of the buttons. The buttons are 30 high and
		// sit 5 from the bottom, which leaves 65 - (5 + 30) = 30 scaled units between them.
		containerParams.bottomMargin = host.scaleSize(65);
		layout.addView(emailContainer, containerParams);
		emailContainer.setId(1);

		emailField = new InputField(getOwnerActivity(), null);
		// The row gets the field, two numeric codes and an input type that marks the text as an
		// email address with autocomplete.
		TableRow emailRow = AppLogger.createInputRow(3, 3, emailField, host,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
				getOwnerActivity());
		emailContainer.addView(emailRow);

		// Index 0 submits the typed address. The task only starts when the controller is not
		// locked.
		Button submitButton = AppLogger.createButton(14, background, new SubmitClickListener(this, 0), host, getOwnerActivity());
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(host.scaleSize(90), host.scaleSize(30));
		submitParams.alignWithParent = true;
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		submitParams.leftMargin = host.scaleSize(30);
		submitParams.bottomMargin = host.scaleSize(5);
		layout.addView(submitButton, submitParams);

		// Index 1 reaches the listener's default branch, which logs and calls showDialog(9).
		Button cancelButton = AppLogger.createButton(12, cancelBackground, new SubmitClickListener(this, 1), host, getOwnerActivity());
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(host.scaleSize(90), host.scaleSize(30));
		cancelParams.alignWithParent = true;
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cancelParams.rightMargin = host.scaleSize(30);
		cancelParams.bottomMargin = host.scaleSize(5);
		layout.addView(cancelButton, cancelParams);
	}
}
