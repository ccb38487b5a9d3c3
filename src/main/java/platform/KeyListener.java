package platform;

import android.view.KeyEvent;
import android.view.View;

// Back-button key listener for the EditText — currently a no-op.
public final class KeyListener implements View.OnKeyListener {
    /**
     * Only the back key is inspected, and it is never consumed, so default handling always runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        event.getAction();
        return false;
    }
}
