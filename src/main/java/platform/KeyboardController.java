/*
 * Holds the soft-keyboard text-entry state shared by KeyboardShowTask and KeyboardHideTask. layout
 * and editText hold the views while they are shown, pendingText and pending record the last show
 * request, and all view work is posted to handler. hide reports "HideKeyBoard" through callback
 * and then posts the teardown.
 */
package platform;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import app.session.ApiClient;

public final class KeyboardController {

    /**
     * hide does nothing unless this is true. It clears the flag before posting, so repeated hide
     * calls post only one task.
     */
    public boolean active;
    /**
     * Set by KeyboardShowTask and cleared by KeyboardHideTask.
     */
    public boolean pending;
    public final Handler handler;
    public final GameCallbacks gameHost;
    public final Activity activity;
    public LinearLayout layout;
    public EditText editText;
    public String pendingText;
    public TextCallback callback;
    public final ClipboardManager clipboard;
    public KeyboardController(UE3JavaApp app, Handler handler, GameCallbacks gameHost) {
        this.activity = app;
        this.handler = handler;
        this.active = false;
        this.pending = false;
        this.gameHost = gameHost;
        this.clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        this.callback = new ApiClient(this, 18);
    }

    // When discard is false, the entered text is passed back to native code.
    public final void hide(boolean discard) {
        if (!active) {
            return;
        }
        active = false;
        callback.onResult("HideKeyBoard");
        KeyboardHideTask task = new KeyboardHideTask(this, discard);
        // The view removal happens later, on the handler's thread, not inside this call.
        handler.post(task);
    }

}
