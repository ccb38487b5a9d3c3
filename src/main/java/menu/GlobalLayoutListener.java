package menu;

import android.view.ViewTreeObserver;

import app.search.DropdownSpinnerPopup;

/**
 * Layout listener chosen by kind. Kind 3: a DropdownSpinnerPopup follows its spinner, closing when
 * the spinner is no longer visible and re-fitting its width otherwise.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;

    public GlobalLayoutListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // Only kind 3 acts; any other kind ignores layout passes.
        switch (this.kind) {
            case 3: {
                DropdownSpinnerPopup popup = (DropdownSpinnerPopup) this.owner;
                // A detached anchor, or one with no visible part, closes the popup; the check
                // fills popup.tempRect as a side effect.
                if (!(popup.anchorView.isAttachedToWindow() && popup.anchorView.getGlobalVisibleRect(popup.tempRect))) {
                    popup.dismiss();
                } else {
                    // Width is recomputed before show so the popup follows the spinner's new
                    // layout.
                    popup.computeContentWidth();
                    popup.show();
                }
                return;
            }
        }
    }
}
