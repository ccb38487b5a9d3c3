/*
 * Shows a full-screen dialog that loads a URL in a WebView, inside a padded background panel with
 * close and back buttons. The constructor measures the default display and wraps the bitmaps as
 * drawables. show() then sizes the window, builds an outer and an inner layout, and calls
 * buildContent to put the WebView in the inner one before adding the two buttons. The Back key
 * steps back through the WebView history first. Once there is no history left, it dismisses the
 * dialog held in the controller's webView field, clears that field and unlocks the controller.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class WebDialog extends BaseDialog {
    public final BitmapDrawable backIcon;
    public final int screenHeight;
    public final int screenWidth;
    public final String url;
    public WebView webView;

    public WebDialog(Activity activity, LoginDialogController controller, Bitmap backgroundBitmap, Bitmap closeBitmap, Bitmap backBitmap, String url) {
        super(activity, controller, backgroundBitmap, closeBitmap);
        // The display size is read once here, since "window" is the window service name. The
        // layout sizes in show() use these fixed values and don't follow later display changes.
        Display defaultDisplay = ((WindowManager) getOwnerActivity().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.screenHeight = point.y;
        this.screenWidth = point.x;
        // panelBackground is inherited and is set here from the activity's resources, so the
        // drawable uses the activity's display density.
        this.panelBackground = new BitmapDrawable(activity.getResources(), backgroundBitmap);
        this.backIcon = new BitmapDrawable(activity.getResources(), backBitmap);
        this.url = url;
    }

    @Override
    public final void buildContent(RelativeLayout layout) {
        // buildContent is called from show() after the inner panel exists, and each call creates a
        // new WebView.
        this.webView = new WebView(getOwnerActivity());
        this.webView.setWebViewClient(new PaymentWebViewClient(this, 0));
        // A wide viewport plus overview mode lets pages with a fixed layout width zoom out to fit
        // the screen.
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.loadUrl(this.url);
        // -1 for both sides is MATCH_PARENT, so the WebView fills the panel inside its padding.
        layout.addView(this.webView, -1, -1);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by returning true in both branches, so it never reaches the default
        // dialog handling; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean bool = this.webView.canGoBack();
            if (bool) {
                this.webView.goBack();
            } else {
                LoginDialogController controller = this.host;
                // The dialog that gets dismissed is whatever the controller holds in its webView
                // field at the moment of the key press, not necessarily this instance.
                Dialog dialog = controller.webView;
                // The controller's web view is cleared and unlocked only when one is open, so a
                // second back press does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    controller.webView = null;
                    controller.setLock(false);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void show() {
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Gravity BOTTOM with y at 0 pins the window to the bottom edge, and setLayout(-1, -1)
            // makes it fill the width and height.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.y = 0;
            getWindow().setLayout(-1, -1);
            // 1024 is FLAG_FULLSCREEN, which hides the status bar while the dialog is shown.
            getWindow().setFlags(1024, 1024);
            getWindow().setAttributes(layoutParams);
        }
        RelativeLayout relativeLayout1 = new RelativeLayout(getOwnerActivity());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
        // The outer frame is screen width by screen height plus scaleSize(20). Its top padding of
        // scaleSize(25) matches the buttons' negative top margin, and clipping is off so the
        // lifted buttons still draw.
        layoutParams1.height = this.host.scaleSize(20) + this.screenHeight;
        layoutParams1.width = this.screenWidth;
        layoutParams1.bottomMargin = 0;
        relativeLayout1.setPadding(0, this.host.scaleSize(25), 0, this.host.scaleSize(20));
        relativeLayout1.setClipChildren(false);
        relativeLayout1.setClipToPadding(false);
        setContentView(relativeLayout1, layoutParams1);
        RelativeLayout relativeLayout = new RelativeLayout(getOwnerActivity());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.height = this.host.scaleSize(20) + this.screenHeight;
        layoutParams3.width = this.screenWidth;
        relativeLayout.setPadding(this.host.scaleSize(5), this.host.scaleSize(5), this.host.scaleSize(5), this.host.scaleSize(5));
        relativeLayout.setBackground(this.panelBackground);
        relativeLayout1.addView(relativeLayout, layoutParams3);
        // buildContent runs before the buttons are added, so the buttons, added later to the outer
        // layout, draw above the panel that holds the WebView.
        buildContent(relativeLayout);
        Button button1 = new Button(getOwnerActivity());
        button1.setOnClickListener(new DialogCloseListener(this, 0));
        button1.setBackground(this.closeIcon);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(this.host.scaleSize(30), this.host.scaleSize(30));
        layoutParams5.setMargins(0, this.host.scaleSize(-25), 0, 0);
        // Rule 11 is ALIGN_PARENT_RIGHT, which places the close button at the top right.
        layoutParams5.addRule(11);
        relativeLayout1.addView(button1, layoutParams5);
        Button button2 = new Button(getOwnerActivity());
        button2.setOnClickListener(new DialogCloseListener(this, 1));
        button2.setBackground(this.backIcon);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(this.host.scaleSize(30), this.host.scaleSize(30));
        layoutParams4.setMargins(0, this.host.scaleSize(-25), 0, 0);
        // Rule 9 is ALIGN_PARENT_LEFT, which places the back button at the top left; it differs
        // from the close button only in its listener argument and icon.
        layoutParams4.addRule(9);
        relativeLayout1.addView(button2, layoutParams4);
    }
}
