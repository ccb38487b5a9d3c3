package app.search;

/** Lets the popup grow over the input method when its list holds more rows than it shows. */
public final class ResizeRunnable implements Runnable {
    public final ListPopupBase owner;

    public ResizeRunnable(ListPopupBase owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DropdownListView list = owner.dropDownList;
        if (list != null && list.isAttachedToWindow() && list.getCount() > list.getChildCount()) {
            // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
            owner.popupWindow.setInputMethodMode(2);
            owner.show();
        }
    }
}
