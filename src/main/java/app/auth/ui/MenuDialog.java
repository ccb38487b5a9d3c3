package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

import common.AppLogger;

/**
 * Three stacked buttons; the middle one is centred and has id 1, which the other two use to place
 * themselves above and below it.
 */
public final class MenuDialog extends BaseDialog {
	public boolean loggedIn;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Text ids 35, 36 and 12 name the buttons; their actions are ClickHandler 0, 1 and 2.
	 */
	@Override
	public final void buildContent(RelativeLayout parent) {
		Button loginButton = new Button(getOwnerActivity());
		loginButton.setText(host.apiClient.getText(35));
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		loginButton.setTextColor(-15790321);
		loginButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		loginButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams loginLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		loginLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginLayout.bottomMargin = host.scaleSize(15);
		// ABOVE refers to id 1, the middle button added below, so that id must not change.
		loginLayout.addRule(RelativeLayout.ABOVE, 1);
		loginButton.setBackground(background);
		parent.addView(loginButton, loginLayout);
		loginButton.setOnClickListener(new ClickHandler(this, 0));
		Button newAccountButton = new Button(getOwnerActivity());
		newAccountButton.setText(host.apiClient.getText(36));
		newAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		newAccountButton.setTextColor(-15790321);
		newAccountButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		newAccountButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams newAccountLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		newAccountLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		newAccountLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newAccountButton.setBackground(background);
		parent.addView(newAccountButton, newAccountLayout);
		// The id is set after addView, but RelativeLayout resolves the rules at layout time, so
		// both neighbours still find it.
		newAccountButton.setId(1);
		newAccountButton.setId(1);
		newAccountButton.setOnClickListener(new ClickHandler(this, 1));
		Button newAccountFromExternalButton = new Button(getOwnerActivity());
		newAccountFromExternalButton.setText(host.apiClient.getText(12));
		newAccountFromExternalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.buttonTextSize));
		newAccountFromExternalButton.setTextColor(-15790321);
		newAccountFromExternalButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), -986896);
		newAccountFromExternalButton.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams newAccountFromExternalLayout = new RelativeLayout.LayoutParams(host.scaleSize(250), host.scaleSize(30));
		newAccountFromExternalLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newAccountFromExternalLayout.topMargin = host.scaleSize(15);
		newAccountFromExternalLayout.addRule(RelativeLayout.BELOW, 1);
		newAccountFromExternalButton.setBackground(background);
		parent.addView(newAccountFromExternalButton, newAccountFromExternalLayout);
		newAccountFromExternalButton.setOnClickListener(new ClickHandler(this, 2));
	}

	public MenuDialog(Activity activity, LoginDialogController host, Bitmap panelBitmap, Bitmap buttonBitmap, Bitmap closeBitmap) {
		super(activity, host, panelBitmap, closeBitmap);
		// The button drawable is set after the base constructor, so it is ready before show()
		// calls buildContent.
		background = new BitmapDrawable(activity.getResources(), buttonBitmap);
	}
}
