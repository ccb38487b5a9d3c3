package app.search;

import android.content.Context;
import android.widget.ListView;

/** List of a ListPopupBase. While the selection is hidden it draws as in touch mode. */
public final class DropdownListView extends ListView {
    public boolean listSelectionHidden;

    public DropdownListView(Context context) {
        super(context);
    }

    public final void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public final boolean isInTouchMode() {
        // Reporting touch mode hides the selection highlight, so no row is drawn selected while
        // listSelectionHidden is set.
        return listSelectionHidden || super.isInTouchMode();
    }
}
