/*
 * Lays out the terms-agreement dialog: a full-width text block at the top, a button that opens the
 * terms web view, a footer button that declines, and an anchor button that agrees. Each button
 * comes from AppLogger.createButton with an AgreementClickListener, and the listener's index (0, 1
 * or 2) selects the action. The agree button receives id 3, and the read-terms button is
 * positioned against that id.
 */
package app.auth.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppLogger;

public final class AgreementDialog extends BaseDialog {
	/**
	 * Drawable for the agree button, made from the alternate bitmap. The other two buttons share
	 * background.
	 */
	public final BitmapDrawable agreeBackground;

	public AgreementDialog(Activity activity, LoginDialogController controller, Bitmap backgroundImage, Bitmap buttonImage, Bitmap buttonImageAlt, Bitmap closeImage) {
		super(activity, controller, backgroundImage, closeImage);
		background = new BitmapDrawable(activity.getResources(), buttonImage);
		agreeBackground = new BitmapDrawable(activity.getResources(), buttonImageAlt);
	}

	@Override
	public final void buildContent(RelativeLayout layout) {
		TextView yakkanTextView = new TextView(getOwnerActivity());
		yakkanTextView.setText(host.apiClient.getText(43));
		// Uses a fixed scaled size of 14 here, not the shared AppLogger text size the other
		// dialogs use.
		yakkanTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(14));
		yakkanTextView.setTextColor(Color.argb(255, 240, 240, 240));
		RelativeLayout.LayoutParams yakkanTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		yakkanTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		yakkanTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(yakkanTextView, yakkanTextViewParams);

		// Webダイアログを開く
		Button readTermsButton = AppLogger.createButton(46, background, new AgreementClickListener(this, 0), host, getOwnerActivity());
		RelativeLayout.LayoutParams readTermsParams = new RelativeLayout.LayoutParams(
				host.scaleSize(90), host.scaleSize(30));
		readTermsParams.alignWithParent = true;
		// Puts this button above the agree button and right-aligns it with that button. Id 3 is
		// only set at the end of this method. RelativeLayout resolves anchor ids when it measures,
		// so the later setId still takes effect.
		readTermsParams.addRule(RelativeLayout.ABOVE, 3);
		readTermsParams.addRule(RelativeLayout.ALIGN_RIGHT, 3);
		readTermsParams.setMargins(0, host.scaleSize(2), 0, 0);
		layout.addView(readTermsButton, readTermsParams);

		Button disagreeButton = AppLogger.createButton(45, background, new AgreementClickListener(this, 1), host, getOwnerActivity());
		AppLogger.addFooterButton(layout, disagreeButton, host);

		// 同意時刻を保存する
		Button agreeButton = AppLogger.createButton(44, agreeBackground, new AgreementClickListener(this, 2), host, getOwnerActivity());
		AppLogger.addAnchorButton(layout, agreeButton, host);
		// Must stay 3 to match the ABOVE and ALIGN_RIGHT rules on the read-terms button.
		agreeButton.setId(3);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super. This skips Dialog's own key-up
		// handling, where Back would dismiss the dialog.
		return false;
	}
}
