/*
 * Cleans up after the spinner popup closes. On dismiss it takes the spinner's current view-tree
 * observer and removes the global-layout listener that DropdownSpinnerPopup registered when the
 * popup opened.
 */
package app.search;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import menu.GlobalLayoutListener;

public final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    public final ViewTreeObserver.OnGlobalLayoutListener listener;
    public final DropdownSpinnerPopup owner;

    public PopupDismissListener(DropdownSpinnerPopup owner, GlobalLayoutListener layoutListener)
    {
        this.owner = owner;
        this.listener = layoutListener;
    }

    @Override
    public final void onDismiss()
    {
        ViewTreeObserver viewTreeObserver = this.owner.anchorView.getViewTreeObserver();
        if(viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.listener);
        }
    }
}
