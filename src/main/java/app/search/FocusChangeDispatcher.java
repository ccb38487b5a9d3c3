package app.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import java.lang.reflect.Field;

import app.auth.ui.AccountDialog;
import app.auth.ui.LoginDialog;
import platform.KeyboardController;
import platform.KeyboardShowTask;

/**
 * Focus-change listener shared by several views; {@code kind} selects the behaviour.
 *
 * <ul>
 *   <li>{@code 0}: forwards the focus change to the query-text focus listener of the
 *       {@link SearchView} in {@code target}.</li>
 *   <li>{@code 1}: on focus, flags the {@link LoginDialog} and clears its password field.</li>
 *   <li>{@code 2}: on focus, clears the password field of the {@link AccountDialog}.</li>
 *   <li>any other value: shows the soft keyboard on focus gain and hides it on focus loss;
 *       {@code target} is a {@link KeyboardShowTask}.</li>
 * </ul>
 */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {

    /**
     * Fixed at construction; any value other than 0, 1 or 2 takes the keyboard branch, so a wrong
     * kind shows up as a ClassCastException on target.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, since every branch casts it without checking.
     */
    public final Object target;

    public FocusChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                SearchView searchView = (SearchView) target;
                // SearchView keeps this listener in a package-private field with no getter.
                View.OnFocusChangeListener listener;
                try {
                    Field field = SearchView.class.getDeclaredField("mOnQueryTextFocusChangeListener");
                    field.setAccessible(true);
                    listener = (View.OnFocusChangeListener) field.get(searchView);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (listener != null) {
                    // The SearchView itself is passed as the source rather than the inner view
                    // that gained focus, so the listener sees the same view whichever child fired.
                    listener.onFocusChange(searchView, hasFocus);
                }
                return;
            }
            case 1: {
                if (hasFocus) {
                    LoginDialog dialog = (LoginDialog) target;
                    // Set before clearing the field, so the flag is already up if the text change
                    // triggers any listener.
                    dialog.clearOnLoad = true;
                    dialog.passwordField.setText("");
                }
                return;
            }
            case 2: {
                if (hasFocus) {
                    AccountDialog dialog = (AccountDialog) target;
                    dialog.passwordField.setText("");
                }
                return;
            }
            default: {
                KeyboardShowTask task = (KeyboardShowTask) target;
                KeyboardController controller = task.owner;
                if (hasFocus) {
                    controller.callback.onResult("OnFocusChangeListener Keyboard Focus");
                    InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard up even when the system would otherwise
                    // decline to show it.
                    imm.showSoftInput(controller.editText, InputMethodManager.SHOW_FORCED);
                } else {
                    controller.callback.onResult("OnFocusChangeListener Keyboard Enabled call HideKeyboard()");
                    controller.hide(false);
                }
                return;
            }
        }
    }
}
