package menu;

import android.widget.ListView;

/** A popup with a list that can be shown and dismissed. */
public interface MenuView {
    void show();

    void dismiss();

    /**
     * Lets callers such as MenuEntry skip a second show while the popup is up.
     */
    boolean isShowing();

    ListView getListView();
}
