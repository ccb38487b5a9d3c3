/*
 * Helpers for views: a right-to-left test, and a width for a spinner's dropdown. The width is the
 * widest of at most fifteen rows near the spinner's selection, each measured at its natural size,
 * plus the background's left and right padding.
 */
package app.search;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public final class ViewUtils {

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Widest row among up to 15 rows around the spinner's selection, plus the background's side
     * padding; 0 without an adapter.
     */
    public static int measureContentWidth(Spinner spinner, SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int width = 0;
        View itemView = null;
        int itemType = 0;
        // UNSPECIFIED lets each row report its natural width; the spinner's measured sizes only
        // fill the size bits of the spec.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(spinner.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(spinner.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        // The window starts at the selection, or at 0 when nothing is selected (position -1). If
        // fewer than 15 rows follow, the start moves back so the window still holds up to 15 rows.
        // For 25 rows with selection 20: start 20, end 25, then start max(0, 20-10) = 10, so rows
        // 10 to 24 are measured.
        int start = Math.max(0, spinner.getSelectedItemPosition());
        int end = Math.min(adapter.getCount(), start + 15);
        start = Math.max(0, start - (15 - (end - start)));
        for (int i = start; i < end; i++) {
            // A row of another view type cannot reuse the previous row's view.
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, spinner);
            // A row built without a parent may have no layout params, and measure() needs them;
            // wrap_content on both sides keeps its natural size.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthSpec, heightSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            width += padding.left + padding.right;
        }
        return width;
    }
}
