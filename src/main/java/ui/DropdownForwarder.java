/*
 * Turns a click on a popup row into the spinner's selection and then closes the popup. Any kind
 * other than 1 falls through the switch and does nothing.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import app.search.DropdownSpinnerPopup;

/**
 * Row-click listener chosen by kind. Kind 1: the clicked row of a DropdownSpinnerPopup becomes the
 * spinner's selection, then the popup closes.
 */
public final class DropdownForwarder implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object popup;
    public final View spinner;

    public DropdownForwarder(Object popup, View spinner, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.spinner = spinner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 1: {
                DropdownSpinnerPopup popup = (DropdownSpinnerPopup) this.popup;
                AdapterView<?> spinner = (AdapterView<?>) this.spinner;
                // The selection is set first, so it is already in place when the spinner's own
                // click listener runs.
                spinner.setSelection(position);
                if (spinner.getOnItemClickListener() != null) {
                    // The item id comes from the popup's adapter, not the spinner's. The click is
                    // only replayed when the spinner has a listener.
                    spinner.performItemClick(view, position, popup.adapter.getItemId(position));
                }
                // The popup is dismissed whether or not a listener ran.
                popup.dismiss();
                return;
            }
        }
    }
}
