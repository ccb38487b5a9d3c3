package menu;

import android.view.View;

import app.search.ListPopupBase;

/** A menu's popup list anchored on a view; the popup is made on first use. */
public class MenuEntry {
    public View anchorView;
    public MenuView popup;

    public MenuEntry(View anchorView) {
        this.anchorView = anchorView;
    }

    public MenuView createView() {
        // The popup is made once and reused on later calls.
        if (popup == null) {
            // Built from the anchor's context, so anchorView must be set before the first call.
            ListPopupBase list = new ListPopupBase(anchorView.getContext(), null, 0, 0);
            list.anchor = anchorView;
            popup = list;
        }
        return popup;
    }

    // Shows the popup; false when there is no anchor to show it on.
    public boolean tryShow() {
        // Already showing counts as success and is not shown again.
        if (popup != null && popup.isShowing()) {
            return true;
        }
        if (anchorView == null) {
            return false;
        }
        showPopup(0, 0, false, false);
        return true;
    }

    // The offsets are used only when useOffsets is set.
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        ListPopupBase list = (ListPopupBase) createView();
        if (useOffsets) {
            // The horizontal offset stays on the list and applies to later shows too.
            list.popupHorizontalOffset = xOffset;
        }
        list.show();
    }
}
