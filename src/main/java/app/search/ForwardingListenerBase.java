package app.search;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import menu.MenuView;

/**
 * Touch listener for a view that opens a popup: a drag leaving the view opens the popup, and the
 * rest of the gesture goes to the popup's list, so releasing over a row clicks it.
 */
public abstract class ForwardingListenerBase implements View.OnTouchListener {
    public final View source;
    public final float touchSlop;
    public boolean forwarding;

    public ForwardingListenerBase(View source) {
        this.source = source;
        // The slop widens the view's bounds. With a slop of 24 px and a width of 200, x must go
        // below -24 or reach 224.
        this.touchSlop = ViewConfiguration.get(source.getContext()).getScaledTouchSlop();
    }

    public abstract MenuView getPopupMenu();

    // Called when a drag leaves the source; true starts forwarding.
    public boolean onForwardClick() {
        MenuView popup = getPopupMenu();
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
        // With no popup, forwarding still starts, and it ends on the next event because
        // forwardToList returns false.
        return true;
    }

    // Called when the list no longer takes the gesture; true ends forwarding.
    public boolean onTouchForward() {
        MenuView popup = getPopupMenu();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean wasForwarding = this.forwarding;
        if (wasForwarding) {
            // Forwarding continues while the list takes the event. After that, it ends only if
            // onTouchForward returns true.
            this.forwarding = forwardToList(event) || !onTouchForward();
        } else {
            float x = event.getX();
            float y = event.getY();
            // Only a move can start forwarding. A down or up event never does.
            boolean outside = event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && (x < -touchSlop || y < -touchSlop || x >= source.getWidth() + touchSlop || y >= source.getHeight() + touchSlop);
            this.forwarding = outside && onForwardClick();
            if (this.forwarding) {
                // The source's own gesture ends here.
                source.getParent().requestDisallowInterceptTouchEvent(true);
                // A copy is cancelled so the original event stays unchanged, and the copy is
                // recycled at once.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                source.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        // This is also true for the event that ends forwarding, so the source never sees the end
        // of the gesture.
        return this.forwarding || wasForwarding;
    }

    // Hands the event to the popup's list; true while the gesture goes on.
    public final boolean forwardToList(MotionEvent event) {
        MenuView popup = getPopupMenu();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        ListView list = popup.getListView();
        if (list == null || !list.isShown()) {
            return false;
        }
        int[] location = new int[2];
        // Coordinates go from source to screen to list. A touch at (10, 20) on a source at (100,
        // 500) is (110, 520) on screen. With the list at (80, 200), that gives (30, 320).
        source.getLocationOnScreen(location);
        float x = event.getX() + location[0];
        float y = event.getY() + location[1];
        list.getLocationOnScreen(location);
        x -= location[0];
        y -= location[1];
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int position = list.pointToPosition((int) x, (int) y);
            if (position != ListView.INVALID_POSITION) {
                // getChildAt counts from the first visible row, not from the adapter position.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            }
        }
        // An up or cancel event ends the forwarded gesture.
        return action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
    }
}
