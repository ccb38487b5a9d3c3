package app.search;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * Scroll position changes are ignored. Only the change of scroll state is handled.
 */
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
        if(scrollState == 1)
        {
            ListPopupBase owner = this.owner;
            // This runs only when the popup's input method mode is not INPUT_METHOD_NOT_NEEDED (2)
            // and it has content.
            if((owner.popupWindow.getInputMethodMode() == 2 ? 0 : 1) != 0 && owner.popupWindow.getContentView() != null)
            {
                Handler handler = owner.handler;
                ResizeRunnable scrollRunnable = owner.scrollRunnable;
                // The queued resize is cancelled before running it directly, so it does not run
                // twice.
                handler.removeCallbacks(scrollRunnable);
                scrollRunnable.run();
            }
        }
    }
}
