/*
 * Base for the scaled, top-centred account dialogs. The constructor sets up a bare window and
 * turns the supplied bitmaps into drawables. Each show() rebuilds a root layout holding a padded
 * panel, which the subclass fills through buildContent, plus an optional close button. Sizes pass
 * through host.scaleSize, and the back key path closes both the host's dialog and the menu.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.account.GameAccountManager;
import app.search.CloseClickListener;

public abstract class BaseDialog extends Dialog {
	public final BitmapDrawable closeIcon;
	public BitmapDrawable panelBackground;
	public BitmapDrawable background;
	public final LoginDialogController host;

	/**
	 * show() reads this through unboxing, so it must not be null; the constructor sets it true.
	 */
	public Boolean showCloseButton;

	public abstract void buildContent(RelativeLayout content);

	@Override
	public void show() {
		// The window attributes change after super.show(), and the content is rebuilt on every
		// call, so showing twice replaces the previous view tree.
		super.show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Shifts the window down by a scaled 15 from the top edge.
		lp.y += host.scaleSize(15);
		getWindow().setAttributes(lp);
		RelativeLayout rootLayout = new RelativeLayout(getOwnerActivity());
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootParams.height = host.scaleSize(180);
		rootParams.width = host.scaleSize(330);
		rootLayout.setPadding(host.scaleSize(15), host.scaleSize(15), host.scaleSize(15), host.scaleSize(15));
		// Clipping is off so the close button's negative margins can make it overhang the panel
		// corner without being cut off.
		rootLayout.setClipChildren(false);
		rootLayout.setClipToPadding(false);
		setContentView(rootLayout, rootParams);
		RelativeLayout panelLayout = new RelativeLayout(getOwnerActivity());
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.height = host.scaleSize(150);
		panelParams.width = host.scaleSize(300);
		panelLayout.setPadding(host.scaleSize(15), host.scaleSize(5), host.scaleSize(15), 0);
		panelLayout.setBackground(panelBackground);
		rootLayout.addView(panelLayout, panelParams);
		// Subclasses add their views to the panel only after its size, padding and background are
		// set.
		buildContent(panelLayout);
		if (showCloseButton) {
			Button closeButton = new Button(getOwnerActivity());
			closeButton.setOnClickListener(new CloseClickListener(this, 1));
			closeButton.setBackground(closeIcon);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(host.scaleSize(30), host.scaleSize(30));
			closeParams.setMargins(host.scaleSize(-10), host.scaleSize(-10), host.scaleSize(-10), host.scaleSize(-10));
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rootLayout.addView(closeButton, closeParams);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Other key codes return false without calling super, so this override does not handle
		// them.
		if (keyCode == 4) {
			host.dismissDialog();
			GameAccountManager.getInstance().closeMenu();
			return true;
		} else {
			return false;
		}
	}

	public BaseDialog(Activity activity, LoginDialogController host, Bitmap panelBitmap, Bitmap closeBitmap) {
		super(activity);
		showCloseButton = true;
		background = null;
		this.host = host;
		setOwnerActivity(activity);
		// Window features are requested here, before show() sets any content view, as Android
		// requires.
		getWindow().requestFeature(1);
		getWindow().setFlags(1024, 1024);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		panelBackground = new BitmapDrawable(getOwnerActivity().getResources(), panelBitmap);
		closeIcon = new BitmapDrawable(getOwnerActivity().getResources(), closeBitmap);
	}
}
