package app.auth.ui;

import android.app.Activity;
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
	public boolean clearOnLoad = false;
	public boolean clearFieldsOnShow = false;
	public boolean showFooterButton = false;
	public final BitmapDrawable secondaryBackground;
	public boolean showThirdButton = false;
	public final BitmapDrawable thirdBackground;

	public LoginDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap buttonImageAlt,
			Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		secondaryBackground = new BitmapDrawable(activity.getResources(), buttonImage);
		thirdBackground = new BitmapDrawable(activity.getResources(), buttonImageAlt);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		boolean savePassword = GameAccountManager.getInstance().activity
				.getSharedPreferences("GALNENIA_ACCOUNT", 0).getBoolean("SAVE_KEY", true);
		if (!savePassword)
			clearOnLoad = true;

		accountField = new InputField(getOwnerActivity(), null);
		passwordField = new InputField(getOwnerActivity(), null);
		accountField.clearFocus();

		View inputs = AppLogger.createAccountInputs(
				accountField, passwordField, host, getOwnerActivity());

		passwordField.setOnFocusChangeListener(new FocusChangeDispatcher(this, 1));

		if (savePassword) {
			accountField.setText(GameAccountManager.getInstance().getSavedMailAddress());

			StringBuilder passbuilder = new StringBuilder();
			int passLen = GameAccountManager.getInstance().activity
					.getSharedPreferences("GALNENIA_ACCOUNT", 0).getInt("PASSWORDNUM_KEY", 0);
			for (int i = 0; i < passLen; i++) {
				passbuilder.append("x");
			}
			passwordField.setText(passbuilder.toString());
		}

		if (clearFieldsOnShow) {
			accountField.setText("");
			passwordField.setText("");
		}

		layout.addView(inputs);
		inputs.setId(1);
		inputs.setPadding(0, host.scaleSize(10), 0, 0);

		Button loginButton = AppLogger.createButton(34, background, new LoginButtonListener(this, 0), host, getOwnerActivity());
		RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
				host.scaleSize(90), host.scaleSize(30));
		loginButtonParams.alignWithParent = true;
		loginButtonParams.addRule(3, 1);
		loginButtonParams.addRule(7, 3);
		loginButtonParams.setMargins(0, host.scaleSize(2), 0, 0);
		layout.addView(loginButton, loginButtonParams);

		saveCheckBox = new AuthCheckBox(getOwnerActivity(), null);
		saveCheckBox.setId(2);
		RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkboxParams.setMargins(0, host.scaleSize(5), 0, 0);
		checkboxParams.addRule(3, 1);
		checkboxParams.addRule(5, 1);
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
		checkboxTextParams.addRule(1, 2);
		checkboxTextParams.addRule(4, 2);
		layout.addView(checkboxText, checkboxTextParams);

		AppLogger.addFooterButton(layout,
				AppLogger.createButton(11, background, new LoginButtonListener(this, 1), host, getOwnerActivity()),
				host);
		if (showFooterButton) {
			AppLogger.addExtraFooterButton(layout,
					AppLogger.createButton(10, secondaryBackground, new LoginButtonListener(this, 2), host, getOwnerActivity()),
					host);
		}

		if (showThirdButton) {
			Button loginButton2 = AppLogger.createButton(9, thirdBackground, new LoginButtonListener(this, 3), host, getOwnerActivity());
			AppLogger.addAnchorButton(layout, loginButton2, host);
			loginButton2.setId(3);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
