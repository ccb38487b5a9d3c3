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

public final class MenuDialog2 extends BaseDialog {
	public final BitmapDrawable iconLeft;
	public final BitmapDrawable iconRight;

	public MenuDialog2(final Activity activity, final LoginDialogController host,
			final Bitmap panel, final Bitmap background, final Bitmap left, final Bitmap right) {
		// Note the argument order: panel goes to the base as its panel and the right bitmap as its
		// second image.
		super(activity, host, panel, right);

		super.background = new BitmapDrawable(activity.getResources(), background);
		this.iconLeft = new BitmapDrawable(activity.getResources(), left);
		// iconRight is built from the background bitmap, not from right, so it shows the same
		// image as super.background.
		this.iconRight = new BitmapDrawable(activity.getResources(), background);
		super.panelBackground = new BitmapDrawable(activity.getResources(), panel);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.log("onCreate dialog");
	};

	@Override
	public final void buildContent(final RelativeLayout baseLayout) {
		final TextView header;
		final Button twitterButton, fbButton, deviceButton;
		final LoginDialogController host = this.host;

		header = new TextView(getOwnerActivity());
		header.setText(host.apiClient.getText(2));
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(AppLogger.titleTextSize));
		header.setTextColor(0xfff0f0f0);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		headerParams.topMargin = host.scaleSize(15);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		baseLayout.addView(header, headerParams);

		// The first button uses background as its image and opens help via listener index 0.
		twitterButton = AppLogger.createButton(11,
				background, new MenuClickListener(this, 0), host, getOwnerActivity());
		AppLogger.addFooterButton(baseLayout, twitterButton, host);

		fbButton = AppLogger.createButton(8,
				iconLeft, new MenuClickListener(this, 1), host, getOwnerActivity());
		AppLogger.addExtraFooterButton(baseLayout, fbButton, host);

		deviceButton = AppLogger.createButton(9,
				iconRight, new MenuClickListener(this, 2), host, getOwnerActivity());
		AppLogger.addAnchorButton(baseLayout, deviceButton, host);
	}
}
