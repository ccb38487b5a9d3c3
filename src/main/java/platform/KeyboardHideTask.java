/*
 * Tears down the text entry built by KeyboardShowTask, running on the controller's handler. It may
 * commit the text, then hides the soft keyboard, detaches the layout and clears the controller's
 * view fields.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.UE3JavaApp;

/** If {@code discard} is false, also commits the current edit text back to native via NativeCallback_KeyboardFinished(). */
public final class KeyboardHideTask implements Runnable {
    public final KeyboardController owner;
    public final boolean discard;

    public KeyboardHideTask(KeyboardController owner, boolean discard) {
        this.owner = owner;
        this.discard = discard;
    }

    @Override
    public void run() {
        KeyboardController c = owner;
        // When no layout is attached, only the pending flag is cleared.
        if (c.layout != null) {
            EditText editText = c.editText;
            // The text is trimmed before it is sent; with discard true nothing is reported to native.
            if (editText != null && !discard) {
                GameCallbacks gameHost = c.gameHost;
                String result = editText.getText().toString().trim();
                UE3JavaApp app = gameHost.app;
                // Re-applies the hide-navigation, fullscreen and immersive-sticky flags on the
                // decor view before the text goes to native code.
                app.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                app.NativeCallback_KeyboardFinished(result);
            }
            Activity activity = c.activity;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses editText's window token, so editText must still be set whenever layout is.
            imm.hideSoftInputFromWindow(c.editText.getWindowToken(), 0);
            View parent = (View) c.layout.getParent();
            ((ViewGroup) parent).removeView(c.layout);
            // Clearing both fields makes the next KeyboardShowTask build a new view instead of
            // reusing this one.
            c.layout = null;
            c.editText = null;
        }
        c.pending = false;
    }
}
