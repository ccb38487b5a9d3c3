package app.search;

import android.widget.ListAdapter;

/** What a spinner needs from its drop-down. */
public interface DropdownPopupContract {
    /**
     * Shows the drop-down using the given text direction and alignment.
     */
    void showWithDirection(int textDirection, int textAlignment);

    CharSequence getPrompt();

    void setPrompt(CharSequence prompt);

    void setAdapter(ListAdapter adapter);

    void setHorizontalOffset(int horizontalOffset);
}
