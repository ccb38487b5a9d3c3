/*
 * Touch-drag forwarding for two kinds of anchor. With kind 0 the target is an OverflowButton whose
 * PopupState holds the menu popup. With any other kind the target is an AppCompatSpinner and the
 * owner is its DropdownSpinnerPopup. The three overrides supply the popup to forward to, open it,
 * and handle the stop of forwarding, each in the way its kind needs.
 */
package app.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import menu.MenuEntry;
import menu.MenuView;

public final class PopupForwardingListener extends ForwardingListenerBase {
    public final int kind;
    public final View target;
    public final Object owner;
    
    public PopupForwardingListener(final View target, final View source, final Object owner, final int kind) {
        super(source);
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }
    
    @Override
    public final MenuView getPopupMenu() {
        switch (this.kind) {
            default: {
                return (DropdownSpinnerPopup)this.owner;
            }
            case 0: {
                // The popup view is built from the menu entry the button's state currently holds;
                // when there is none, null is returned.
                final MenuEntry current = ((OverflowButton)this.target).state.current;
                MenuView view;
                if (current == null) {
                    view = null;
                }
                else {
                    view = current.createView();
                }
                return view;
            }
        }
    }
    
    @Override
    public final boolean onForwardClick() {
        switch (this.kind) {
            default: {
                final AppCompatSpinner spinner = (AppCompatSpinner)this.target;
                // Shown only when it is closed. The spinner's text direction and alignment are
                // passed on so the list rows match the spinner.
                if (!((DropdownSpinnerPopup)this.owner).isShowing()) {
                    ((DropdownSpinnerPopup)this.owner).showWithDirection(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                return true;
            }
            case 0: {
                ((OverflowButton)this.target).state.show();
                return true;
            }
        }
    }
    
    @Override
    public final boolean onTouchForward() {
        // For kind 0, false is returned while a show is still waiting in state.pending; otherwise
        // the menu is closed and true is returned. Other kinds run the base behaviour but return
        // true whatever it does.
        boolean b = true;
        switch (this.kind) {
            default: {
                super.onTouchForward();
                break;
            }
            case 0: {
                final PopupState state = ((OverflowButton)this.target).state;
                if (state.pending != null) {
                    b = false;
                    break;
                }
                state.close();
                break;
            }
        }
        return b;
    }
}
