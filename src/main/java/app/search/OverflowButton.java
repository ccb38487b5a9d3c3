package app.search;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** The overflow menu's button; dragging off it opens the menu and picks from it. */
public final class OverflowButton extends AppCompatImageView {
    public final PopupState state;

    public OverflowButton(Context context, PopupState state) {
        super(context);
        this.state = state;
        // Becomes the anchor of every popup PopupState.show() creates afterwards.
        state.button = this;
        setOnTouchListener(new PopupForwardingListener(this, this, state, 0));
    }
}
