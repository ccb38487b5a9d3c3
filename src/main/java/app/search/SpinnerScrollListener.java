/*
 * Scroll listener for a list popup's list. Scroll positions are ignored. When a touch scroll
 * starts while the popup's input method mode is anything other than INPUT_METHOD_NOT_NEEDED and
 * the popup has content, the owner's queued scrollRunnable is taken off its handler and run at
 * once.
 */
package app.search;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class SpinnerScrollListener implements AbsListView.OnScrollListener
{

    public final ListPopupBase owner;

    public SpinnerScrollListener(ListPopupBase owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Touch scrolling: run the pending resize at once
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            ListPopupBase owner = this.owner;
            if((owner.popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED ? 0 : 1) != 0 && owner.popupWindow.getContentView() != null)
            {
                ResizeRunnable scrollRunnable = owner.scrollRunnable;
                // Removing it first stops the queued copy from running a second time later.
                owner.handler.removeCallbacks(scrollRunnable);
                scrollRunnable.run();
            }
        }
    }
}
