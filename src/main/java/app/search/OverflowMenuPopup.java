package app.search;

import android.view.View;

import menu.MenuEntry;

/** The overflow menu's popup, anchored on the overflow button. */
public final class OverflowMenuPopup extends MenuEntry {
    /**
     * A new one is made for each show PopupState posts.
     */
    public OverflowMenuPopup(View anchorView) {
        super(anchorView);
    }
}
