/*
 * Builds the login dialog from stored preferences and from flags that must be set before
 * buildContent runs. The save-password preference decides whether the mail address and a
 * placeholder password are filled in, and whether the save check box starts ticked.
 * clearFieldsOnShow then empties both fields regardless. Buttons come from AppLogger.createButton
 * with a LoginButtonListener whose index picks the action. Indexes 0 and 1 always appear, 2
 * appears only with showLogoutButton, and 3 only with showLoginButton.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.GameAccountManager;
import app.search.AuthCheckBox;
import app.search.FocusChangeDispatcher;
import app.search.InputField;
import common.AppLogger;

public final class LoginDialog extends BaseDialog {
	public InputField accountField;
	public InputField passwordField;
	public AuthCheckBox saveCheckBox;
	/**
	 * Turned on by buildContent when the save preference is false. This class never turns it back
	 * off.
	 */
	public boolean clearOnLoad = false;
	/**
	 * When true, both fields are emptied after any saved values have been filled in.
	 */
	public boolean clearFieldsOnShow = false;
	public boolean showLogoutButton = false;
	public final BitmapDrawable logoutBackground;
	public boolean showLoginButton = false;
	public final BitmapDrawable loginBackground;

	public LoginDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap buttonImageAlt,
			Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		logoutBackground = new BitmapDrawable(activity.getResources(), buttonImage);
		loginBackground = new BitmapDrawable(activity.getResources(), buttonImageAlt);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		// Defaults to true when the key was never stored, so a first run starts with saving on and
		// the box ticked.
		boolean savePassword = GameAccountManager.getInstance().activity
				.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE).getBoolean("SAVE_KEY", true);
		if (!savePassword)
			clearOnLoad = true;

		accountField = new InputField(getOwnerActivity(), null);
		passwordField = new InputField(getOwnerActivity(), null);
		accountField.clearFocus();

		View inputs = AppLogger.createAccountInputs(
				accountField, passwordField, host, getOwnerActivity());

		passwordField.setOnFocusChangeListener(new FocusChangeDispatcher(this, 1));

		if (savePassword) {
			// Only the address is restored from storage. The password field gets a run of 'x'
			// characters of the stored length. For example, a stored count of 6 gives six x's, and
			// a missing count gives an empty field.
			accountField.setText(GameAccountManager.getInstance().getSavedMailAddress());

			StringBuilder passbuilder = new StringBuilder();
			int passLen = GameAccountManager.getInstance().activity
					.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE).getInt("PASSWORDNUM_KEY", 0);
			for (int i = 0; i < passLen; i++) {
				passbuilder.append("x");
			}
			passwordField.setText(passbuilder.toString());
		}

		// Runs after the restore above, so it overrides whatever was filled in.
		if (clearFieldsOnShow) {
			accountField.setText("");
			passwordField.setText("");
		}

		// Added without layout params. Id 1 then anchors the menu button and the check box below
		// it.
		layout.addView(inputs);
		inputs.setId(1);
		inputs.setPadding(0, host.scaleSize(10), 0, 0);

		Button menuButton = AppLogger.createButton(34, background, new LoginButtonListener(this, 0), host, getOwnerActivity());
		RelativeLayout.LayoutParams menuButtonParams = new RelativeLayout.LayoutParams(
				host.scaleSize(90), host.scaleSize(30));
		menuButtonParams.alignWithParent = true;
		menuButtonParams.addRule(RelativeLayout.BELOW, 1);
		// Right-aligns with id 3, which exists only when showLoginButton adds the login button.
		// alignWithParent makes the parent the anchor when that view is missing.
		menuButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 3);
		menuButtonParams.setMargins(0, host.scaleSize(2), 0, 0);
		layout.addView(menuButton, menuButtonParams);

		saveCheckBox = new AuthCheckBox(getOwnerActivity(), null);
		saveCheckBox.setId(2);
		RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkboxParams.setMargins(0, host.scaleSize(5), 0, 0);
		// Placed below the inputs and left-aligned with them. Id 2 lets the caption sit to its
		// right on the same baseline.
		checkboxParams.addRule(RelativeLayout.BELOW, 1);
		checkboxParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
		// Starts in the state the stored preference gives. This method does not write the box's
		// state back.
		if (savePassword)
			saveCheckBox.setChecked(true);
		else
			saveCheckBox.setChecked(false);
		layout.addView(saveCheckBox, checkboxParams);

		TextView checkboxText = new TextView(getOwnerActivity());
		checkboxText.setText(host.apiClient.getText(7));
		checkboxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		checkboxText.setTextColor(Color.argb(255, 240, 240, 240));
		RelativeLayout.LayoutParams checkboxTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkboxTextParams.addRule(RelativeLayout.RIGHT_OF, 2);
		checkboxTextParams.addRule(RelativeLayout.ALIGN_BASELINE, 2);
		layout.addView(checkboxText, checkboxTextParams);

		// The index 1 button always takes the footer slot. The index 2 button takes the extra
		// footer slot only when showLogoutButton is set.
		AppLogger.addFooterButton(layout,
				AppLogger.createButton(11, background, new LoginButtonListener(this, 1), host, getOwnerActivity()),
				host);
		if (showLogoutButton) {
			AppLogger.addExtraFooterButton(layout,
					AppLogger.createButton(10, logoutBackground, new LoginButtonListener(this, 2), host, getOwnerActivity()),
					host);
		}

		if (showLoginButton) {
			Button loginButton = AppLogger.createButton(9, loginBackground, new LoginButtonListener(this, 3), host, getOwnerActivity());
			AppLogger.addAnchorButton(layout, loginButton, host);
			// Id 3 is the view the menu button's ALIGN_RIGHT rule looks for.
			loginButton.setId(3);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
