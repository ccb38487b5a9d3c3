/*
 * Shows a notice built from a text template and the controller's registerMailAddress, with a
 * single OK button centred at the bottom. The address is the value RegisterClickListener stores on
 * the controller when a registration is submitted. The OK button closes the dialog through
 * CloseClickListener with code 2.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.CloseClickListener;
import common.AppLogger;

public final class NoticeDialog extends BaseDialog {
	public NoticeDialog(Activity activity, LoginDialogController controller,
			Bitmap backgroundImage, Bitmap buttonImage, Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		TextView noticeText = new TextView(getOwnerActivity());
		noticeText.setTextColor(Color.argb(255, 240, 240, 240));
		int textSize = AppLogger.textSize;
		// Local copy of the inherited host field, used for the rest of the method.
		LoginDialogController host = this.host;
		noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(textSize));
		String title = host.apiClient.getText(15);
		String name = host.registerMailAddress;
		// String.format puts the address into the template's placeholder. A null address prints as
		// the text null, and a template with more placeholders than arguments throws.
		String name2 = String.format(title, name);
		noticeText.setText(name2);
		RelativeLayout.LayoutParams noticeTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		noticeTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		noticeTextParams.topMargin = host.scaleSize(10);
		layout.addView(noticeText, noticeTextParams);

		Button okButton = new Button(getOwnerActivity());
		// The label is a fixed string, not taken from apiClient like the other texts.
		okButton.setText("OK");
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.textSize));
		okButton.setTextColor(Color.argb(255, 15, 15, 15));
		okButton.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), Color.argb(255, 240, 240, 240));
		okButton.setBackground(background);
		// The click goes to CloseClickListener with this dialog and code 2.
		okButton.setOnClickListener(new CloseClickListener(this, 2));
		RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(
				host.scaleSize(90), host.scaleSize(30));
		okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Centred horizontally and 5 scaled units above the bottom edge, at the same 90 by 30 size
		// as the other dialog buttons.
		okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		okButtonParams.bottomMargin = host.scaleSize(5);
		layout.addView(okButton, okButtonParams);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
