package app.search;

import android.widget.PopupWindow;

/** Lets the popup grow over the input method when its list holds more rows than it shows. */
public final class ResizeRunnable implements Runnable {
    public final ListPopupBase owner;

    public ResizeRunnable(ListPopupBase owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DropdownListView list = owner.dropDownList;
        // More adapter rows than child views means rows are cut off; only then is the popup
        // reshown over the input method.
        if (list != null && list.isAttachedToWindow() && list.getCount() > list.getChildCount()) {
            owner.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            owner.show();
        }
    }
}
