/*
 * Drop-down popup built on PopupWindow. setAdapter keeps the adapter registered with observer and
 * hands it to the list if one exists. show builds the DropdownListView lazily, sizes it from
 * popupWidth or the anchor, and either shows it below anchor or updates it in place. dismiss
 * closes the window and drops the list, so the next show builds a fresh one. anchor must be set
 * before show.
 */
package app.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import menu.MenuView;

/**
 * A list shown in a PopupWindow below its anchor. The list is built on show and dropped on
 * dismiss; rows are clicked through touchListener.
 */
public class ListPopupBase implements MenuView {
    public final Context context;
    public final PopupWindow popupWindow;
    public final Handler handler;
    public final ResizeRunnable scrollRunnable;
    public final SpinnerScrollListener scrollListener;
    public final AdapterObserver observer;

    public View anchor;
    public boolean modal;
    public AdapterView.OnItemClickListener touchListener;
    public ListAdapter listAdapter;
    public DropdownListView dropDownList;
    // -2 (WRAP_CONTENT) takes the anchor's width.
    public int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int popupHorizontalOffset;

    public ListPopupBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.popupWindow = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The handler uses the main looper, so scrollRunnable runs on the UI thread whichever
        // thread posts it.
        this.handler = new Handler(Looper.getMainLooper());
        this.scrollRunnable = new ResizeRunnable(this);
        this.scrollListener = new SpinnerScrollListener(this);
        // One observer is reused across adapters; setAdapter unregisters it from the old adapter
        // before switching.
        this.observer = new AdapterObserver(this, 0);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.listAdapter != null) {
            // Unregistering first stops the old adapter from calling the observer. Registering one
            // observer twice with the same adapter throws, so setting the same adapter again must
            // still pass through here.
            this.listAdapter.unregisterDataSetObserver(this.observer);
        }
        this.listAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.observer);
        }
        // Before the first show there is no list; show copies listAdapter into the new list then.
        if (this.dropDownList != null) {
            this.dropDownList.setAdapter(adapter);
        }
    }

    // Stores the width the content needs plus the background's side padding.
    public void setWidth(int width) {
        Drawable background = this.popupWindow.getBackground();
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            // Example: a content width of 200 with 8 px of padding on each side stores 216.
            // Without a background the width is stored as given.
            width += padding.left + padding.right;
        }
        this.popupWidth = width;
    }

    public Drawable getBackground() {
        return this.popupWindow.getBackground();
    }

    @Override
    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    @Override
    public ListView getListView() {
        return this.dropDownList;
    }

    // Shows the popup, or moves and resizes it when it is already showing.
    @Override
    public void show() {
        if (this.dropDownList == null) {
            // The list is built once per showing; dismiss sets it back to null.
            DropdownListView list = new DropdownListView(this.context);
            list.setAdapter(this.listAdapter);
            // touchListener is read only here, so changing it later affects only the next list
            // built.
            list.setOnItemClickListener(this.touchListener);
            list.setOnScrollListener(this.scrollListener);
            list.setFocusable(true);
            list.setFocusableInTouchMode(true);
            this.dropDownList = list;
            this.popupWindow.setContentView(list);
        }
        // WRAP_CONTENT means matching the anchor, so an anchor 300 px wide gives a 300 px popup;
        // anchor must be non-null.
        int width = this.popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT ? this.anchor.getWidth() : this.popupWidth;
        if (this.popupWindow.isShowing()) {
            // -1 keeps the current height.
            this.popupWindow.update(this.anchor, this.popupHorizontalOffset, 0, width, -1);
            return;
        }
        this.popupWindow.setWidth(width);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.showAsDropDown(this.anchor, this.popupHorizontalOffset, 0);
        // Clears any selection, so no row appears chosen when the popup opens.
        this.dropDownList.setSelection(ListView.INVALID_POSITION);
        // A modal popup keeps its selection visible unless touch is in use.
        if (!this.modal || this.dropDownList.isInTouchMode()) {
            // While the selection is hidden the list reports touch mode, so ListView draws no
            // highlighted row.
            this.dropDownList.setListSelectionHidden(true);
        }
    }

    @Override
    public void dismiss() {
        this.popupWindow.dismiss();
        // Detaching the content and nulling dropDownList make the next show build a new list with
        // the current adapter and listener.
        this.popupWindow.setContentView(null);
        this.dropDownList = null;
        // Removes any pending scrollRunnable so it does not run against a dismissed popup.
        this.handler.removeCallbacks(this.scrollRunnable);
    }
}
