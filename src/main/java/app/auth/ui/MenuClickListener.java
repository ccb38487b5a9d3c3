/*
 * Maps start-menu buttons to controller actions: index 0 opens the Q&A web view, 1 shows dialog
 * type 2, and any other index shows the login dialog, type 4.
 */
package app.auth.ui;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
	public final int buttonIndex;
	public final StartMenuDialog menu;

	public MenuClickListener(final StartMenuDialog menu, final int buttonIndex) {
		this.buttonIndex = buttonIndex;
		this.menu = menu;
	}

	@Override
	public final void onClick(final View view) {
		switch (buttonIndex) {
		case 0:
			menu.host.openQandAWebView();
			break;

		case 1:
			menu.host.showDialog(2);
			break;

		default:
			menu.host.showDialog(4);
			break;
		}
	}
}
