/*
 * Drop-down list popup for an AppCompatSpinner. It sizes itself from the spinner and its adapter,
 * opens modal and focusable, and keeps the spinner's current selection highlighted.
 * showWithDirection works out the width and offset, shows the base popup, then selects and checks
 * the spinner's position in the list. On a first opening it registers a global-layout listener on
 * the spinner's view tree, together with a dismiss listener that removes it again, so the layout
 * listener is attached only while the popup is open.
 */
package app.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.galnenia.izanagiOfficial.R;

import menu.GlobalLayoutListener;
import ui.DropdownForwarder;

public final class DropdownSpinnerPopup extends ListPopupBase implements DropdownPopupContract
{

    /**
     * The spinner this popup belongs to. Its width, padding, drop-down width mode, layout
     * direction and selected position drive both sizing and selection.
     */
    public final AppCompatSpinner anchorView;

    /**
     * Kept here as well as in the base class so that computeContentWidth can measure the rows
     * through the spinner adapter.
     */
    public ListAdapter adapter;
    /**
     * Extra shift set through the contract. It is added in LTR and subtracted in RTL when
     * popupHorizontalOffset is computed.
     */
    public int horizontalOffset;

    public CharSequence prompt;
    /**
     * Scratch rect for the background padding. computeContentWidth reads its left and right edges
     * afterwards, which is why they are zeroed when there is no background.
     */
    public final Rect tempRect;

    public DropdownSpinnerPopup(final AppCompatSpinner anchorView, final Context context, final AttributeSet set) {
        super(context, set, R.attr.spinnerStyle, 0);
        this.tempRect = new Rect();
        this.anchorView = anchorView;
        this.anchor = anchorView;
        // A modal, focusable popup takes touches and keys while open. DropdownForwarder with kind
        // 1 puts a clicked row into the anchor.
        this.modal = true;
        this.popupWindow.setFocusable(true);
        this.touchListener = new DropdownForwarder(this, anchorView, 1);
    }

    @Override
    public final void showWithDirection(final int textDirection, final int textAlignment) {
        // Captured before super.show(), since after that call the popup is open in either case. It
        // separates a first opening from a refresh of a popup that is already open.
        final boolean showing = this.isShowing();
        // Width and offset are recomputed on every call, refreshes included, before the base popup
        // is shown.
        this.computeContentWidth();
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        super.show();
        // Single-choice mode lets setItemChecked below mark exactly one row as the spinner's
        // current item.
        this.dropDownList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.dropDownList.setTextDirection(textDirection);
        this.dropDownList.setTextAlignment(textAlignment);
        final int selectedItemPosition = anchorView.getSelectedItemPosition();
        final DropdownListView dropDownList = this.dropDownList;
        // The list is read after show(). The checks skip selection when the popup did not open or
        // has no list.
        if (this.isShowing() && dropDownList != null) {
            dropDownList.setListSelectionHidden(false);
            dropDownList.setSelection(selectedItemPosition);
            if (dropDownList.getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
                dropDownList.setItemChecked(selectedItemPosition, true);
            }
        }
        // A refresh of an open popup stops here, so the layout and dismiss listeners are added
        // once per opening rather than stacked.
        if (showing) {
            return;
        }
        final ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // PopupDismissListener gets this same listener instance so it can remove it when the
            // popup closes.
            final GlobalLayoutListener listener = new GlobalLayoutListener(this, 3);
            viewTreeObserver.addOnGlobalLayoutListener(listener);
            this.popupWindow.setOnDismissListener(new PopupDismissListener(this, listener));
        }
    }
    
    @Override
    public final CharSequence getPrompt() {
        return this.prompt;
    }
    @Override
    public final void setPrompt(final CharSequence prompt) {
        this.prompt = prompt;
    }
    @Override
    public final void setAdapter(final ListAdapter adapter) {
        // Stored after the base call, so the measurement in computeContentWidth uses the same
        // adapter the list shows.
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
    
    @Override
    public final void setHorizontalOffset(final int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
    
    /**
     * Sets the popup width from the spinner's drop-down width mode and places the popup
     * horizontally against the spinner's padding, mirrored for right-to-left layouts.
     */
    public final void computeContentWidth() {
        final Drawable background = this.getBackground();
        int backgroundOffset;
        if (background != null) {
         // Background padding shifts the offset: right padding is added in RTL, and left padding
         // is subtracted in LTR. Without a background, tempRect's sides are zeroed.
         background.getPadding(this.tempRect);
         backgroundOffset = (ViewUtils.isRtl(this.anchorView) ? this.tempRect.right : (-this.tempRect.left));
        } else {
         final Rect padding = this.tempRect;
         padding.right = (padding.left = 0);
         backgroundOffset = 0;
        }
        final int paddingLeft = this.anchorView.getPaddingLeft();
        final int paddingRight = this.anchorView.getPaddingRight();
        final int width = this.anchorView.getWidth();

        int dropDownWidth;
        // When the drop-down width is -2, the measured content width is capped at screen width
        // minus padding, but it is never narrower than the spinner's inner width. Example: screen
        // 1080 with padding 16+16 and content 1200 gives 1048. A spinner 400 wide with padding
        // 20+20 gives max(1048, 360) = 1048.
        if (this.anchorView.getDropDownWidth() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            final int measureContentWidth = ViewUtils.measureContentWidth(this.anchorView, (SpinnerAdapter) this.adapter, this.getBackground());
            final int widthPixels = this.anchorView.getContext().getResources().getDisplayMetrics().widthPixels;
            final Rect padding = this.tempRect;
            final int maxWidth = widthPixels - padding.left - padding.right;
            if (measureContentWidth > maxWidth) {
             dropDownWidth = maxWidth;
            } else {
             dropDownWidth = measureContentWidth;
            }
            dropDownWidth = Math.max(dropDownWidth, width - paddingLeft - paddingRight);
        } else {
            // When the drop-down width is -1, the spinner's inner width is used. Any other value is
            // used directly as the width.
            if (anchorView.getDropDownWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                dropDownWidth = width - paddingLeft - paddingRight;
            } else {
                dropDownWidth = anchorView.getDropDownWidth();
            }
        }

        this.setWidth(dropDownWidth);
        if (ViewUtils.isRtl(this.anchorView)) {
            // In RTL the popup's right edge lines up with the spinner's inner right edge. Example:
            // width 400, paddingRight 20, popupWidth 300, horizontalOffset 10 and backgroundOffset
            // 8 give 400-20-300-10+8 = 78.
            this.popupHorizontalOffset = width - paddingRight - this.popupWidth - this.horizontalOffset + backgroundOffset;
        }
        else {
            // Example: paddingLeft 20, horizontalOffset 10 and a background left padding of 8
            // (backgroundOffset -8) give 20+10-8 = 22.
            this.popupHorizontalOffset = paddingLeft + this.horizontalOffset + backgroundOffset;
        }
    }
}
