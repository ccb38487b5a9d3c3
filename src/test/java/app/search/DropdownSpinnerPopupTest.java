/*
 * Exercises DropdownSpinnerPopup against a 400 by 100 spinner in a Robolectric activity. It covers
 * picking rows, drag-to-open touch forwarding, closing on adapter invalidation or when the spinner
 * leaves view, width and offset fitting, and SearchView focus forwarding. setUp gives the popup
 * the spinner's three-row adapter and idles the main looper so layout is finished before each
 * test.
 */
package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropdownSpinnerPopupTest {
    AppCompatActivity a;
    AppCompatSpinner spinner;
    ArrayAdapter<String> adapter;
    DropdownSpinnerPopup p;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        spinner = new AppCompatSpinner(a);
        FrameLayout root = new FrameLayout(a);
        root.addView(spinner, new FrameLayout.LayoutParams(400, 100));
        a.setContentView(root);
        adapter = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("red", "green", "blue")));
        spinner.setAdapter(adapter);
        p = new DropdownSpinnerPopup(spinner, a, null);
        p.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsRowsAndPicksTheClickedOne() {
        p.showWithDirection(View.TEXT_DIRECTION_LTR, View.TEXT_ALIGNMENT_VIEW_START);
        assertTrue(p.isShowing());
        assertEquals(3, p.getListView().getCount());
        // Clicking row 2 through the list selects it on the spinner and dismisses the popup.
        p.getListView().performItemClick(null, 2, 2);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(p.isShowing());
    }

    @Test
    public void dragOutOfSpinnerOpensPopupAndReleaseOverRowPicksIt() {
        // With kind 1 forwarding, a drag from inside the spinner down to y = 1000, well past its
        // 100 px height, opens the popup.
        spinner.setOnTouchListener(new PopupForwardingListener(spinner, spinner, p, 1));
        spinner.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        spinner.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 1000));
        assertTrue(p.isShowing());
        // Idling lets the list lay out its rows before a row's screen position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = p.getListView().getChildAt(1);
        int[] s = new int[2], r = new int[2];
        spinner.getLocationOnScreen(s);
        row.getLocationOnScreen(r);
        // Touch coordinates are relative to the spinner, so the row's screen position is shifted
        // by the spinner's. The chosen point is 5 px in from the left and half a row down, which
        // falls inside row 1.
        spinner.dispatchTouchEvent(event(MotionEvent.ACTION_UP, r[0] - s[0] + 5, r[1] - s[1] + row.getHeight() / 2));
        assertEquals(1, spinner.getSelectedItemPosition());
        assertFalse(p.isShowing());
    }

    @Test
    public void adapterInvalidationClosesPopupAndChangesNeverOpenIt() {
        p.showWithDirection(View.TEXT_DIRECTION_LTR, View.TEXT_ALIGNMENT_VIEW_START);
        // Invalidation dismisses the popup; adding a row afterwards only signals a change and must
        // not reopen it.
        adapter.notifyDataSetInvalidated();
        assertFalse(p.isShowing());
        adapter.add("black");
        assertFalse(p.isShowing());
    }

    @Test
    public void layoutListenerClosesPopupForHiddenSpinnerAndGoesWithDismiss() {
        p.showWithDirection(View.TEXT_DIRECTION_LTR, View.TEXT_ALIGNMENT_VIEW_START);
        // A layout pass while the spinner is still visible keeps the popup showing.
        spinner.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(p.isShowing());
        // Moving the spinner 5000 px down puts it off-screen, so its visible-rect check fails and
        // the popup closes.
        spinner.offsetTopAndBottom(5000);
        spinner.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(p.isShowing());
        // After the popup is dismissed its layout listener is gone as well, so bringing the
        // spinner back into view does not reopen it.
        spinner.offsetTopAndBottom(-5000);
        spinner.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(p.isShowing());
    }

    @Test
    public void widthFollowsSpinnerDropDownWidthAndOffsetItsPadding() {
        spinner.setPadding(20, 0, 20, 0);
        Rect bg = new Rect();
        if (p.getBackground() != null) {
            p.getBackground().getPadding(bg);
        }
        // A width of -1 (MATCH_PARENT) means the spinner width minus its padding, 400 − 20 − 20 =
        // 360, plus the background's own padding.
        spinner.setDropDownWidth(-1);
        p.computeContentWidth();
        assertEquals(360 + bg.left + bg.right, p.popupWidth);
        spinner.setDropDownWidth(300);
        p.setHorizontalOffset(7);
        p.computeContentWidth();
        assertEquals(300 + bg.left + bg.right, p.popupWidth);
        // The offset is the left padding 20 plus the set offset 7 minus the background's left
        // padding, which gives 27 when there is no background.
        assertEquals(20 + 7 - bg.left, p.popupHorizontalOffset);
    }

    @Test
    public void searchViewFocusGoesToQueryFocusListener() {
        SearchView sv = new SearchView(a);
        View[] got = new View[1];
        sv.setOnQueryTextFocusChangeListener((v, hasFocus) -> got[0] = hasFocus ? v : null);
        // Kind 0 passes the focus change to the SearchView's query focus listener. That listener
        // receives the SearchView, not the view whose focus changed.
        new FocusChangeDispatcher(sv, 0).onFocusChange(spinner, true);
        assertSame(sv, got[0]);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }
}
