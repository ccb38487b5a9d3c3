package app.search;

import android.view.KeyEvent;
import android.widget.TextView;

import platform.KeyboardController;
import platform.KeyboardShowTask;

/**
 * Editor-action listener; {@code kind} 1 (the only one used): the IME action of the keyboard's
 * EditText (Done, or Enter) ends the input and sends the text to native; {@code target} is a
 * {@link KeyboardShowTask}.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    public final Object target;

    public EditorActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // kind is not read, so every editor action takes this path.
        KeyboardController controller = ((KeyboardShowTask) target).owner;
        controller.callback.onResult("OnEditorActionListener Keyboard Done call HideKeyboard()");
        // hide does nothing once active is cleared, so the key's down and up events send once.
        controller.hide(false);
        // Returning true consumes the action, so the IME does not run its default handling.
        return true;
    }
}
