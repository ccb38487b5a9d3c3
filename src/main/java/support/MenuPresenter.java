package support;

import android.view.Window;

import app.search.ToolbarMenuCallback;

/** An action bar's toolbar click listener: a chosen item goes to the owner's window callback. */
public class MenuPresenter implements ToolbarMenuCallback {
    public final Owner owner;

    public MenuPresenter(Window.Callback callback) {
        // Each presenter wraps the given callback in its own Owner. The callback is held by
        // reference.
        this.owner = new Owner(callback);
    }

    /** The action bar, holding the window callback. */
    public static final class Owner {
        public final Window.Callback callback;

        Owner(Window.Callback callback) {
            this.callback = callback;
        }
    }
}
