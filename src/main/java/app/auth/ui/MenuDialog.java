/*
 * Builds a menu dialog with three stacked buttons inside the BaseDialog panel, each wired to a
 * ClickHandler with action 0, 1 or 2. The button labels come from the host's ApiClient text ids.
 * All three buttons share the drawable built from the button bitmap in the constructor.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

import common.AppLogger;

public final class MenuDialog extends BaseDialog {
	/**
	 * ClickHandler action 0 reads this flag. It starts false, so that action reports a
	 * not-logged-in error until something sets it true.
	 */
	public boolean loggedIn;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void buildContent(RelativeLayout parent) {
		Button resetPasswordButton = new Button(getOwnerActivity());
		resetPasswordButton.setText(host.apiClient.getText(35));
		resetPasswordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		resetPasswordButton.setTextColor(-15790321);
		resetPasswordButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		resetPasswordButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams resetPasswordLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		resetPasswordLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		resetPasswordLayout.bottomMargin = host.scaleSize(15);
		// Positioned relative to the view with id 1, which is assigned further down;
		// RelativeLayout resolves the rule at layout time, so the order in which views are added
		// does not matter.
		resetPasswordLayout.addRule(RelativeLayout.ABOVE, 1);
		resetPasswordButton.setBackground(background);
		parent.addView(resetPasswordButton, resetPasswordLayout);
		resetPasswordButton.setOnClickListener(new ClickHandler(this, 0));
		Button changeMailButton = new Button(getOwnerActivity());
		changeMailButton.setText(host.apiClient.getText(36));
		changeMailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		changeMailButton.setTextColor(-15790321);
		changeMailButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		changeMailButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams changeMailLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		// This middle button is the anchor: it is centred in the panel, with the first button a
		// scaled 15 above it and the last a scaled 15 below it.
		changeMailLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		changeMailLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changeMailButton.setBackground(background);
		parent.addView(changeMailButton, changeMailLayout);
		changeMailButton.setId(1);
		changeMailButton.setId(1);
		changeMailButton.setOnClickListener(new ClickHandler(this, 1));
		Button backButton = new Button(getOwnerActivity());
		backButton.setText(host.apiClient.getText(12));
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		backButton.setTextColor(-15790321);
		backButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		backButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		backLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		backLayout.topMargin = host.scaleSize(15);
		backLayout.addRule(RelativeLayout.BELOW, 1);
		backButton.setBackground(background);
		parent.addView(backButton, backLayout);
		backButton.setOnClickListener(new ClickHandler(this, 2));
	}

	public MenuDialog(Activity activity, LoginDialogController host, Bitmap panelBitmap, Bitmap buttonBitmap, Bitmap closeBitmap) {
		super(activity, host, panelBitmap, closeBitmap);
		// Set after super returns, because the base constructor leaves background null;
		// buildContent runs only from show(), so the drawable is ready by then.
		background = new BitmapDrawable(activity.getResources(), buttonBitmap);
	}
}
