package app.search;

import android.view.View;

import menu.MenuEntry;
import menu.MenuModel;

/**
 * Overflow menu state: the popup showing (current) and a show posted to the menu view but not yet
 * run (pending, a SendReceiptTask of kind 0).
 */
public final class PopupState {
    public MenuModel menu;
    public Object menuView;
    public View button;
    public MenuEntry current;
    public Object pending;

    // Posts the show; false when it is showing or pending already, or there is no menu view.
    public final boolean show() {
        // The pending check keeps a second call from posting another show before the first runs.
        if ((current != null && current.createView().isShowing()) || pending != null || menuView == null) {
            return false;
        }
        pending = new SendReceiptTask(this, new OverflowMenuPopup(button), 0);
        ((View) menuView).post((Runnable) pending);
        return true;
    }

    // Drops a pending show, or else closes the popup; false when there was neither.
    public final boolean close() {
        // Cancelling a pending show means no popup appears; current, if any, stays open.
        if (pending != null && menuView != null) {
            ((View) menuView).removeCallbacks((Runnable) pending);
            pending = null;
            return true;
        }
        // current is not cleared on dismiss; show() relies on isShowing() instead.
        if (current != null) {
            current.createView().dismiss();
            return true;
        }
        return false;
    }
}
