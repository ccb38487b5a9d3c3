/*
 * Start menu of the sign-in flow. The constructor turns the given bitmaps into drawables for the
 * base panel and for three buttons. buildContent places a header and then help, register and login
 * buttons on the base layout, and each button's MenuClickListener gets index 0, 1 or 2 so the
 * press can be told apart.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import common.AppLogger;

public final class StartMenuDialog extends BaseDialog {
	public final BitmapDrawable registerBackground;
	public final BitmapDrawable loginBackground;

	public StartMenuDialog(final Activity activity, final LoginDialogController host,
			final Bitmap panelBitmap, final Bitmap buttonABitmap, final Bitmap buttonBBitmap, final Bitmap closeBitmap) {
		// Note the argument order: panelBitmap goes to the base as its panel and closeBitmap as its
		// second image.
		super(activity, host, panelBitmap, closeBitmap);

		// Assigned after super returns, so this drawable, not one made by the base class, is what
		// the help button in buildContent uses.
		super.background = new BitmapDrawable(activity.getResources(), buttonABitmap);
		// buttonBBitmap is used only here, so the register button is the only one drawn with it.
		this.registerBackground = new BitmapDrawable(activity.getResources(), buttonBBitmap);
		// loginBackground is built from buttonABitmap, not from closeBitmap, so it shows the same
		// image as super.background.
		this.loginBackground = new BitmapDrawable(activity.getResources(), buttonABitmap);
		// Also assigned after super returns, so later code sees this drawable as panelBackground.
		super.panelBackground = new BitmapDrawable(activity.getResources(), panelBitmap);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.log("onCreate dialog");
	};

	@Override
	public final void buildContent(final RelativeLayout baseLayout) {
		final TextView header;
		final Button helpButton, registerButton, loginButton;
		final LoginDialogController host = this.host;

		header = new TextView(getOwnerActivity());
		// The header text is entry 2 of the api client's text table. Its size starts from the
		// shared title size and is scaled to the screen by host.scaleSize.
		header.setText(host.apiClient.getText(2));
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.titleTextSize));
		// Opaque near-white: alpha ff and each colour channel f0.
		header.setTextColor(0xfff0f0f0);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 15 is scaled like the text, so the gap above the header grows with the screen.
		headerParams.topMargin = host.scaleSize(15);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		baseLayout.addView(header, headerParams);

		helpButton = AppLogger.createButton(11,
				background, new MenuClickListener(this, 0), host, getOwnerActivity());
		// Each button goes through its own AppLogger placement helper, so the positions come from
		// those helpers rather than from rules set here.
		AppLogger.addFooterButton(baseLayout, helpButton, host);

		registerButton = AppLogger.createButton(8,
				registerBackground, new MenuClickListener(this, 1), host, getOwnerActivity());
		AppLogger.addExtraFooterButton(baseLayout, registerButton, host);

		loginButton = AppLogger.createButton(9,
				loginBackground, new MenuClickListener(this, 2), host, getOwnerActivity());
		AppLogger.addAnchorButton(baseLayout, loginButton, host);
	}
}
